// Stand-in for the map renderer (stubs/): conversion from Android bitmaps.
package org.zenvevex7.utils;

import org.zenvevex7.graphics.Bitmap;

public class BitmapUtils {

    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap bitmap) {
        return new Bitmap(bitmap);
    }
}
