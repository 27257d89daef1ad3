/*
 * Builds a single shared instance on the first call, and later calls ignore their context. The
 * instance keeps only the application context, so it holds on to no activity.
 */
package org.zenvevex.neshan.utils;

import android.content.Context;
import android.graphics.Typeface;

import org.zenvevex.map.traffic.qazvin.R;

/**
 * The app's typeface, at R.string.font_path in assets, loaded once.
 */
public class FontManager {

    private static FontManager instance;
    private final Typeface typeface;

    private FontManager(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_path));
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context.getApplicationContext());
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
