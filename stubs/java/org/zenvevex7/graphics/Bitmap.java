// Stand-in for the map renderer (stubs/): the renderer's bitmap, kept as the Android bitmap it was made from.
package org.zenvevex7.graphics;

public class Bitmap {

    private final android.graphics.Bitmap androidBitmap;

    public Bitmap(android.graphics.Bitmap androidBitmap) {
        this.androidBitmap = androidBitmap;
    }

    public android.graphics.Bitmap getAndroidBitmap() {
        return androidBitmap;
    }
}
