// Stand-in for the map renderer (stubs/): the ordered layers of a map view.
package org.zenvevex7.components;

import java.util.ArrayList;

import org.zenvevex7.layers.Layer;

public class Layers extends ArrayList<Layer> {

    public void insert(int index, Layer layer) {
        add(index, layer);
    }
}
