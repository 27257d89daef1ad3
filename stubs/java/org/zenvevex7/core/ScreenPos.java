// Stand-in for the map renderer (stubs/): a point on the screen, in pixels.
package org.zenvevex7.core;

public class ScreenPos {

    private final float x;
    private final float y;

    public ScreenPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
