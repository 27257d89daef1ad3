// Stand-in for the map renderer (stubs/): a layer of map tiles from a named source.
package org.zenvevex7.layers;

public class TileLayer extends Layer {

    private final String source;

    public TileLayer(String source) {
        this.source = source;
    }
}
