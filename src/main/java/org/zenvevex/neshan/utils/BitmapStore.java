/*
 * Writes a bitmap to a PNG file, creating any missing folders first; the quality argument has no
 * effect on PNG.
 */
package org.zenvevex.neshan.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapStore {

    /**
     * Writes the bitmap as a PNG at dir + name + ".png", making the folder.
     */
    public static void save(Bitmap bitmap, String dir, String name) throws IOException {
        new File(dir).mkdirs();
        // dir and name are joined with no separator, so dir must end with one: "a/b/" and "x" give
        // "a/b/x.png", while "a/b" gives "a/bx.png".
        try (FileOutputStream out = new FileOutputStream(dir + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
