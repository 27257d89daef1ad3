// Stand-in for the map renderer (stubs/): a layer showing the elements of a data source.
package org.zenvevex7.layers;

import org.zenvevex7.datasources.LocalVectorDataSource;

public class VectorLayer extends Layer {

    private final LocalVectorDataSource dataSource;

    public VectorLayer(LocalVectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public LocalVectorDataSource getDataSource() {
        return dataSource;
    }
}
