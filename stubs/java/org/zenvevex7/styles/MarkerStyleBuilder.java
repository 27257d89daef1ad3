// Stand-in for the map renderer (stubs/): builds a MarkerStyle. The renderer draws nothing, so the
// overlap, priority and colour options are accepted and not kept.
package org.zenvevex7.styles;

import org.zenvevex7.graphics.Bitmap;
import org.zenvevex7.graphics.Color;

public class MarkerStyleBuilder {

    private Bitmap bitmap;
    private float size = 20;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setHideIfOverlapped(boolean hideIfOverlapped) {
    }

    public void setPlacementPriority(int placementPriority) {
    }

    public void setColor(Color color) {
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(bitmap, size);
    }
}
