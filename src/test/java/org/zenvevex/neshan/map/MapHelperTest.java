/*
 * Tests MapHelper's static lookups against the app's own database and assets: layer icons with
 * their memory and file caches, layer names and titles, points of interest by id or server id, and
 * marker styles. The native graphics mode makes bitmaps hold real pixels, so icon colours can be
 * compared.
 */
package org.zenvevex.neshan.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.map.nodes.POINode;
import org.zenvevex7.styles.MarkerStyle;

/** MapHelper's calls on the shipped database and assets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapHelperTest {

    /**
     * The centre colour of the marker icon used when no layer icon can be found.
     */
    private static final int MARKER_RED = Color.rgb(211, 47, 47);

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ((LruCache<?, ?>) ReflectionHelpers.getStaticField(MapHelper.class, "iconCache")).evictAll();
        // showServerId is static and one test sets it, so it is reset here.
        MapHelper.showServerId = false;
    }

    private static int centre(Drawable icon) {
        // Pixel (12, 12) is the centre of a 24 by 24 icon, which holds the icon's own colour.
        return ((BitmapDrawable) icon).getBitmap().getPixel(12, 12);
    }

    @Test
    public void aLayerIconComesFromTheMemoryCacheTheCacheFileTheAssetOrTheMarker() throws Exception {
        // the layers table names the asset, which is copied into cacheDir/icons
        Drawable gas = MapHelper.getLayerIcon(context, "gas");
        assertEquals(Color.rgb(239, 108, 0), centre(gas));
        // Loading from the asset also writes the file cache.
        assertTrue(new File(context.getCacheDir(), "icons/gas.png").exists());
        // A second call returns the very same Drawable from the memory cache.
        assertSame(gas, MapHelper.getLayerIcon(context, "gas"));

        // a missing asset, named by the table or by a built-in name, gives the marker
        assertEquals(MARKER_RED, centre(MapHelper.getLayerIcon(context, "hospital")));
        assertEquals(MARKER_RED, centre(MapHelper.getLayerIcon(context, "street")));
        assertEquals(MARKER_RED, centre(MapHelper.getLayerIcon(context, "empty")));

        // a cache file wins over the asset
        File cached = new File(context.getCacheDir(), "icons/museum.png");
        // Writes a 24 by 24 green PNG where the file cache would keep museum's icon.
        cached.getParentFile().mkdirs();
        Bitmap green = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(cached)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The green centre shows the cached file was read instead of the museum asset.
        assertEquals(Color.GREEN, centre(MapHelper.getLayerIcon(context, "museum")));

        assertNull(MapHelper.getLayerIcon(context, null));
    }

    @Test
    public void layerNamesAndTitlesAreReadByTableAndId() {
        assertEquals("جایگاه‌های سوخت", MapHelper.getLayerName(context, "gas"));
        assertEquals("معابر", MapHelper.getLayerName(context, "highway"));
        // An unknown table gives an empty string rather than null.
        assertEquals("", MapHelper.getLayerName(context, "no_such_table"));
        assertEquals("بیمارستان‌ها و درمانگاه‌ها", MapHelper.getLayerTitle(context, 9));
        // Both an unknown id and a null id give an empty string.
        assertEquals("", MapHelper.getLayerTitle(context, 99999));
        assertEquals("", MapHelper.getLayerTitle(context, null));
    }

    @Test
    public void aPoiIsReadByIdOrByServerIdWithTheServerIdAppendedWhenAsked() {
        POINode poi = MapHelper.getPoiById(context, 1);
        assertEquals("پارکینگ سبزه میدان", poi.getTitle());
        assertEquals(5566431, poi.getPosition().getX(), 0);
        assertEquals(4339176, poi.getPosition().getY(), 0);
        assertEquals("پارکینگ‌ها", poi.getLayerName());
        assertEquals("point", poi.getType());
        assertEquals(501, poi.getServerId());
        assertTrue(poi.isValidated());
        assertEquals("علی", poi.getPlayerName());
        // An unknown id gives null.
        assertNull(MapHelper.getPoiById(context, 999));

        MapHelper.showServerId = true;
        poi = MapHelper.getPoiByServerId(context, 502);
        assertEquals(2, poi.getId());
        // With showServerId on, the server id line is appended to the description, which is
        // otherwise empty for this point.
        assertEquals("\nشناسه:502", poi.getDescription());
        assertTrue(poi.isTransparent());
        assertNull(MapHelper.getPoiByServerId(context, 999));
    }

    @Test
    public void aMarkerStyleCarriesTheDrawablesBitmapAndTheSize() {
        MarkerStyle style = MapHelper.createMarkerStyle(context.getResources(), R.drawable.ic_routing_a, 40f);
        assertEquals(40f, style.getSize(), 0);
        // The bitmap keeps the drawable's own pixel height, while the requested size 40 goes only
        // into the style.
        assertEquals(48, style.getBitmap().getAndroidBitmap().getHeight());
    }
}
