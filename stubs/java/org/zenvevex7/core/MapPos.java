// Stand-in for the map renderer (stubs/): a position in the map's projection.
package org.zenvevex7.core;

public class MapPos {

    private final double x;
    private final double y;

    public MapPos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
