// Stand-in for the map renderer (stubs/): a map layer; the renderer draws nothing, so refresh has
// nothing to redraw.
package org.zenvevex7.layers;

public class Layer {

    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void refresh() {
    }
}
