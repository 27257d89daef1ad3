// Stand-in for the map renderer (stubs/): a marker's bitmap and size.
package org.zenvevex7.styles;

import org.zenvevex7.graphics.Bitmap;

public class MarkerStyle {

    private final Bitmap bitmap;
    private final float size;

    MarkerStyle(Bitmap bitmap, float size) {
        this.bitmap = bitmap;
        this.size = size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getSize() {
        return size;
    }
}
