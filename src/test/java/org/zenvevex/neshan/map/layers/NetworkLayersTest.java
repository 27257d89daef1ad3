/*
 * Checks that camera and event data from the server reach the CameraLayer and EventLayer data
 * sources on the main map, and that tapping an element opens the matching dialog. Each test builds
 * a JSON response with data(), camera() and event() and hands it to useServer before startApp. It
 * then finds the layer's source with source() and polls it with waitFor until the expected
 * elements arrive. tap() turns an element's map position into a screen point using the map view's
 * focus and zoom, sends a down and an up there, and reads the dialog back from the fragment
 * manager by its tag.
 */
package org.zenvevex.neshan.map.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.zenvevex.map.android.view.MapView;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.AppTest;
import org.zenvevex.neshan.activities.MainActivity;
import org.zenvevex.neshan.fragments.CameraFragment;
import org.zenvevex.neshan.fragments.EventFragment;
import org.zenvevex.neshan.tools.network.NetworkClient;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.core.ScreenPos;
import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.layers.Layer;
import org.zenvevex7.layers.VectorLayer;
import org.zenvevex7.vectorelements.VectorElement;

/** The camera and event layers, loaded from the API server stand-in and tapped on the map view. */
public class NetworkLayersTest extends AppTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; the response files written
     * by data() live there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by each test from startApp(); source() and tap() read the map view through it, so they
     * only work once it is set.
     */
    private MainActivity activity;

    /**
     * Creates a new empty file in the temporary folder and fills it through write(). The file is
     * returned so that a test can rewrite it later and change what the server answers.
     */
    private File data(String cameras, String events) throws Exception {
        File file = folder.newFile();
        write(file, cameras, events);
        return file;
    }

    /**
     * Overwrites the whole file as UTF-8, which the Persian titles need. cameras and events are
     * pasted verbatim between brackets, so each must be empty (an empty array) or comma-joined
     * JSON objects such as camera(...) + "," + camera(...). images always has a single entry keyed
     * "1", and notifications is always empty.
     */
    private static void write(File file, String cameras, String events) throws Exception {
        Files.write(file.toPath(), ("{\"cameras\": [" + cameras + "], \"images\": {\"1\": \"iVBORw0KGgo=\"}, \"events\": ["
                + events + "], \"notifications\": []}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * x is pasted unquoted, so a test can pass a number such as "5566000" or a quoted string such
     * as "\"x\"" to make a malformed camera; y is fixed at 4339000.
     */
    private static String camera(int id, String x, String title) {
        return "{\"id\": " + id + ", \"x\": " + x + ", \"y\": 4339000, \"title\": \"" + title + "\"}";
    }

    /**
     * Unlike camera(), x is an int and there is no id; every event gets y 4339000 and the
     * description "d".
     */
    private static String event(int x, String title, String type) {
        return "{\"x\": " + x + ", \"y\": 4339000, \"title\": \"" + title + "\", \"description\": \"d\", \"type\": \"" + type + "\"}";
    }

    /**
     * Searches the map's layers in list order and returns the source of the first vector layer
     * whose source is an instance of type, e.g. CameraLayer.class. Fails the test with an
     * AssertionError instead of returning null when no such layer exists.
     */
    private LocalVectorDataSource source(Class<?> type) {
        for (Layer layer : activity.getMapView().getLayers()) {
            if (layer instanceof VectorLayer && type.isInstance(((VectorLayer) layer).getDataSource())) {
                return ((VectorLayer) layer).getDataSource();
            }
        }
        throw new AssertionError(type + " is not on the map");
    }

    /**
     * Sets zoom 16 first, so the screen point is always computed at one fixed scale from the
     * current focus; tests set the focus near the element before calling this.
     */
    private Fragment tap(VectorElement element) {
        MapView mapView = activity.getMapView();
        mapView.setZoom(16);
        ScreenPos pos = mapView.mapToScreen(element.getGeometry().getCenterPos());
        long now = SystemClock.uptimeMillis();
        // DOWN and UP land at one point with one timestamp: the map view treats an UP as a tap
        // only when it falls within HIT_RADIUS of the DOWN, and then offers it to the elements
        // near that point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pos.getX(), pos.getY(), 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pos.getX(), pos.getY(), 0));
        // Runs the main-looper work the tap posted, such as the fragment transaction that shows
        // the dialog, so the fragment can be found by tag when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        // Camera and event dialogs share the tag "infodialog"; null means the tap showed nothing.
        return activity.getSupportFragmentManager().findFragmentByTag("infodialog");
    }

    /**
     * Throws NullPointerException if the tap found no dialog or the dialog has no view.
     */
    private static String title(Fragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void camerasLoadFromTheServerAndATapOpensTheCamerasDialog() throws Exception {
        // The default response must hold three cameras, the first titled میدان آزادی and the
        // second چهارراه عدل, as the assertions below require.
        useServer();
        activity = startApp();
        // The source object is kept and polled, because getAll() returns a new copy on each call.
        LocalVectorDataSource cameras = source(CameraLayer.class);
        waitFor(() -> cameras.getAll().size() == 3);
        // Puts the first camera at the focus, so that tap() computes its screen point from a known
        // centre.
        activity.getMapView().setFocusPos(cameras.getAll().get(0).getGeometry().getCenterPos());

        Fragment dialog = tap(cameras.getAll().get(0));
        assertTrue(dialog instanceof CameraFragment);
        assertEquals("میدان آزادی", title(dialog));
        // The image may arrive after the dialog opens, so the test waits for a drawable instead of
        // asserting at once.
        ImageView image = (ImageView) dialog.getView().findViewById(R.id.ivImage);
        waitFor(() -> image.getDrawable() != null);

        // a second tap replaces the open dialog
        assertEquals("چهارراه عدل", title(tap(cameras.getAll().get(1))));
    }

    @Test
    public void aMalformedCameraKeepsTheCamerasBeforeIt() throws Exception {
        // Camera 2 gets the quoted string "x" as its x where a number is expected, which makes it
        // the malformed one; cameras 1 and 3 are well formed.
        useServer(data(camera(1, "5566000", "a") + "," + camera(2, "\"x\"", "b") + "," + camera(3, "5567000", "c"), ""));
        activity = startApp();
        LocalVectorDataSource cameras = source(CameraLayer.class);
        // Camera elements carry their title under the lowercase key "title", while the event tests
        // read "Title"; metadata keys are case-sensitive.
        waitFor(() -> cameras.getAll().size() == 1);
        assertEquals("a", cameras.getAll().get(0).getMetaDataElement("title"));
    }

    @Test
    public void anEventTapShowsItsTypesIconAndAnUnknownTypeNoDialog() throws Exception {
        // Events sit 1000 m apart on one line. Concert is the type this test treats as unknown,
        // and Accident must show R.drawable.event_alert.
        useServer(data("", event(5566000, "تصادف", "Accident") + "," + event(5567000, "کنسرت", "Concert")));
        activity = startApp();
        ((TextView) ((LinearLayout) activity.findViewById(R.id.llLayer)).getChildAt(4).findViewById(R.id.tvTitle)).performClick();
        // Both event tests first click the title of the fifth child (index 4) of llLayer before
        // waiting for events; the index depends on the order of entries in that layout.
        LocalVectorDataSource events = source(EventLayer.class);
        waitFor(() -> events.getAll().size() == 2);
        // The focus lies midway between the events, 500 m from each. At zoom 16 a pixel is
        // 156543.034 / 65536 ≈ 2.39 m, so each event is about 209 px from the centre and they are
        // about 419 px apart. A tap within 24 px can therefore hit only one of them.
        activity.getMapView().setFocusPos(new MapPos(5566500, 4339000));

        Fragment dialog = tap(events.getAll().get(0));
        assertTrue(dialog instanceof EventFragment);
        assertEquals("تصادف", title(dialog));
        ImageView icon = (ImageView) dialog.getView().findViewById(R.id.ivIcon);
        // The Robolectric shadow records the resource id the drawable was created from, so ids are
        // compared instead of pixels.
        assertEquals(R.drawable.event_alert, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The tap on the Concert event leaves the first dialog in place: the tag still finds that
        // same fragment.
        assertSame(dialog, tap(events.getAll().get(1)));
    }

    @Test
    public void pausedEventsAreNotReloadedUntilTheAppResumes() throws Exception {
        File file = data("", event(5566000, "first", "Warning"));
        useServer(file);
        activity = startApp();
        ((TextView) ((LinearLayout) activity.findViewById(R.id.llLayer)).getChildAt(4).findViewById(R.id.tvTitle)).performClick();
        LocalVectorDataSource events = source(EventLayer.class);
        waitFor(() -> events.getAll().size() == 1);

        // The activity is paused before the response changes, so any reload that happens while
        // paused would show up as "second".
        controller.pause();
        // Rewrites the file given to useServer, so a new load brings the title "second".
        write(file, "", event(5566000, "second", "Warning"));
        // Advances the main looper's clock by three minutes and runs every delayed task due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Real time for work on other threads that such a task started to finish and post back;
        // idle() then runs whatever was posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Still "first": no load reached the events while the activity was paused.
        assertEquals("first", events.getAll().get(0).getMetaDataElement("Title"));

        controller.resume();
        // After resume the new title must arrive; the test polls because the load completes
        // asynchronously.
        waitFor(() -> "second".equals(events.getAll().get(0).getMetaDataElement("Title")));
    }

    @Test
    public void aServerThatDoesNotAnswerGivesOnError() throws Exception {
        // No server answers, so the request below must end in its error callback.
        useNoServer();
        startApp();
        AtomicReference<Exception> error = new AtomicReference<>();
        // The success callback does nothing, and error::set keeps the exception passed to the
        // error callback for the check below.
        NetworkClient.request(NetworkClient.nativeParams("getEvents"), response -> { }, error::set);
        waitFor(() -> error.get() != null);
        assertNotNull(error.get());
    }
}
