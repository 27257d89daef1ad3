// Stand-in for the map renderer (stubs/): the geometry of a point element.
package org.zenvevex7.geometry;

import org.zenvevex7.core.MapPos;

public class PointGeometry {

    private final MapPos pos;

    public PointGeometry(MapPos pos) {
        this.pos = pos;
    }

    public MapPos getCenterPos() {
        return pos;
    }
}
