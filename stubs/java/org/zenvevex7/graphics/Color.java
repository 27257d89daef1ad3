// Stand-in for the map renderer (stubs/): an ARGB colour.
package org.zenvevex7.graphics;

public class Color {

    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }
}
