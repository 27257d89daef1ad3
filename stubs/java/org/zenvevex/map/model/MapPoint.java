// Stand-in for the map SDK (stubs/): a map position.
package org.zenvevex.map.model;

import org.zenvevex7.core.MapPos;

public class MapPoint extends MapPos {

    public MapPoint(double x, double y) {
        super(x, y);
    }

    public MapPoint(MapPos pos) {
        super(pos.getX(), pos.getY());
    }
}
