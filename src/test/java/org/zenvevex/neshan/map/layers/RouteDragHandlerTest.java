/*
 * Tests RouteDragHandler as a vector layer on the main activity's map view: a touch drag on marker
 * B moves point B, and refreshRoute swaps A and B or keeps two markers when both share a position.
 * setUp starts the app with no server, fixes zoom 15 and the focus midway between A and B, and
 * adds A's marker and then B's, tagged "1" and "2" under the metadata key AB. The tests rely on
 * that order, with marker 0 being A at the start.
 */
package org.zenvevex.neshan.map.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.zenvevex.map.android.view.MapView;
import org.zenvevex.map.layer.MarkerItem;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.AppTest;
import org.zenvevex.neshan.activities.MainActivity;
import org.zenvevex.neshan.map.MapHelper;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.core.ScreenPos;
import org.zenvevex7.layers.VectorLayer;
import org.zenvevex7.vectorelements.Marker;

/** Route markers A and B in their handler, on the main screen's map view. */
public class RouteDragHandlerTest extends AppTest {

    /**
     * A and B lie 1000 m apart on one line; at zoom 15 a pixel is 156543.034 / 32768 ≈ 4.78 m, so
     * they are about 209 px apart on screen, 105 px each side of the focus.
     */
    private static final MapPos A = new MapPos(5566000, 4339000);
    private static final MapPos B = new MapPos(5567000, 4339000);

    private MainActivity activity;
    private RouteDragHandler handler;

    @Before
    public void setUp() throws Exception {
        useNoServer();
        activity = startApp();
        activity.getMapView().setZoom(15);
        activity.getMapView().setFocusPos(new MapPos(5566500, 4339000));
        handler = new RouteDragHandler(MapView.projection);
        handler.addMarker(marker(A, R.drawable.ic_routing_a, "1"));
        handler.addMarker(marker(B, R.drawable.ic_routing_b, "2"));
        // Added last to the map's layers, so the map view offers its touches to the handler
        // through this layer.
        activity.getMapView().getLayers().add(new VectorLayer(handler));
    }

    /**
     * AB is stored as the string "1" or "2" and read back with getIntMetaData, which parses it as
     * an int.
     */
    private MarkerItem marker(MapPos pos, int drawable, String ab) {
        Marker marker = new Marker(pos, MapHelper.createMarkerStyle(activity.getResources(), drawable, 40f));
        marker.setMetaDataElement("AB", ab);
        return new MarkerItem(marker);
    }

    /**
     * The down time and event time are both the current uptime and metaState is 0; only the action
     * and the pixel position vary.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.getMapView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void markerBFollowsADragOnTheMapView() {
        MapView mapView = activity.getMapView();
        // B's pixel position under the focus and zoom fixed in setUp.
        ScreenPos b = mapView.mapToScreen(B);
        // grabbed 10 px above its anchor, dropped 40 px right and 20 px down of where it was grabbed
        touch(MotionEvent.ACTION_DOWN, b.getX(), b.getY() - 10);
        touch(MotionEvent.ACTION_MOVE, b.getX() + 20, b.getY());
        touch(MotionEvent.ACTION_UP, b.getX() + 40, b.getY() + 10);

        // touch positions are whole pixels: within a pixel, about 5 m at zoom 15
        MapPos drop = mapView.screenToMap(new ScreenPos(b.getX() + 40, b.getY() + 20));
        assertEquals(drop.getX(), handler.getPointB().getX(), 5);
        assertEquals(drop.getY(), handler.getPointB().getY(), 5);
        // A is untouched: getPointA() must still return the very MapPos object A, not merely an
        // equal one.
        assertSame(A, handler.getPointA());
        // The drag moved B; it did not add a marker.
        assertEquals(2, handler.getMarkerCount());
    }

    @Test
    public void refreshRouteSwapsAAndB() {
        handler.refreshRoute(activity);
        assertEquals(B.getX(), handler.getPointA().getX(), 0);
        assertEquals(A.getX(), handler.getPointB().getX(), 0);
        // Marker 0 keeps its AB tag 1 but now sits at B's old x, so the swap exchanges positions
        // between the markers and keeps their order and tags.
        assertEquals(1, handler.getMarker(0).getIntMetaData("AB"));
        assertEquals(B.getX(), handler.getMarker(0).getPosition().getX(), 0);
    }

    @Test
    public void refreshRouteEndsWithAAndBAtOnePosition() {
        // Replaces both markers with two at A's position, still tagged 1 and then 2, to test the
        // case where A and B coincide.
        handler.removeAll();
        handler.addMarker(marker(A, R.drawable.ic_routing_a, "1"));
        handler.addMarker(marker(A, R.drawable.ic_routing_b, "2"));
        handler.refreshRoute(activity);
        assertEquals(2, handler.getMarkerCount());
        assertEquals(1, handler.getMarker(0).getIntMetaData("AB"));
    }
}
