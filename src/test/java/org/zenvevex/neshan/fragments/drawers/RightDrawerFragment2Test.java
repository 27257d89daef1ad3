/*
 * Drives the right drawer through MainActivity and checks how the map rows, layer rows, tourism
 * group, other-layers list, clear-map button, settings button and title taps change the map, the
 * LayerManager's active layers and the "RIGHT_DRAWER" preferences. Layer rows are addressed by
 * index: 0 parking, 1 tourism header, 2 its sub-rows, 3 cameras, 4 events, 5 traffic zone, 6
 * odd-even, 7 other layers. Every test starts with no server reachable unless it calls useServer.
 */
package org.zenvevex.neshan.fragments.drawers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.AppTest;
import org.zenvevex.neshan.activities.LayersActivity;
import org.zenvevex.neshan.activities.MainActivity;
import org.zenvevex.neshan.activities.NotificationsActivity;
import org.zenvevex.neshan.activities.SettingsActivity;
import org.zenvevex.neshan.map.MapHelper;
import org.zenvevex.neshan.map.StyledVectorLayer;
import org.zenvevex.neshan.map.layers.LayerManager;
import org.zenvevex7.layers.Layer;
import org.zenvevex7.layers.VectorLayer;

public class RightDrawerFragment2Test extends AppTest {

    private static final String CITY = "نقشه شهری";
    private static final String SATELLITE = "تصاویر ماهواره‌ای";

    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Static flags that some tests set are reset, so each test starts from the same state.
        RightDrawerFragment2.devModeEnabled = false;
        MapHelper.showServerId = false;
        // The drawer's map choice and layer flags are stored in this file, keyed by map name or
        // layer table.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RIGHT_DRAWER", 0);
        useNoServer();
    }

    private void start() {
        activity = startApp();
    }

    private TextView mapRow(int index) {
        // Each map row is an inflated item whose title view the click tests tap.
        return (TextView) ((LinearLayout) activity.findViewById(R.id.llMap)).getChildAt(index).findViewById(R.id.tvTitle);
    }

    private View layerRow(int index) {
        return ((LinearLayout) activity.findViewById(R.id.llLayer)).getChildAt(index);
    }

    private TextView layerTitle(int index) {
        return (TextView) layerRow(index).findViewById(R.id.tvTitle);
    }

    private boolean active(String table) {
        // Reads the active layer tables from the LayerManager singleton that the activity uses.
        return LayerManager.getInstance(null).getActiveLayers().contains(table);
    }

    private String cityStyle(String name) {
        // Layer 0 is the base map while it is the city map; its tile decoder holds style
        // parameters such as "traffic_zone" as strings.
        return ((StyledVectorLayer) activity.getMapView().getLayers().get(0)).getTileDecoder().getStyleParameter(name);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aMapTapSwitchesTheBaseMapAndTheOldOneComesBackFromTheCache() {
        start();
        // Kept so the test can show later that switching back reuses this same layer object.
        Layer city = activity.getMapView().getLayers().get(0);
        assertTrue(city instanceof StyledVectorLayer);

        // Row 1 is the satellite map; the tap both shows a warning toast and switches maps.
        mapRow(1).performClick();
        // the satellite map is online and the server can't be reached: a warning, and the map changes
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ماهواره"));
        assertEquals(SATELLITE, prefs.getString("DEFAULT_MAP", null));
        assertEquals(SATELLITE, activity.getCurrentMap().name);
        assertFalse(activity.getMapView().getLayers().contains(city));
        // The satellite map also loads as a StyledVectorLayer and ends up at index 1.
        assertTrue(activity.getMapView().getLayers().get(1) instanceof StyledVectorLayer);

        mapRow(0).performClick();
        // assertSame shows the city layer comes back from a cache rather than being rebuilt.
        assertSame(city, activity.getMapView().getLayers().get(0));
        assertEquals(CITY, prefs.getString("DEFAULT_MAP", null));
    }

    @Test
    public void theSavedMapIsShownOnlineAndTheDefaultOneOffline() {
        // Saving the satellite name before start stands for a choice made in an earlier session.
        prefs.edit().putString("DEFAULT_MAP", SATELLITE).commit();
        start();
        assertEquals(SATELLITE, activity.getCurrentMap().name);

        // Clearing the active network makes the app treat the next start as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A second start creates a new activity that reads the same preferences.
        start();
        assertEquals(CITY, activity.getCurrentMap().name);
        // Offline, the city map is chosen and the saved choice is overwritten with it.
        assertEquals(CITY, prefs.getString("DEFAULT_MAP", null));
        // cameras start on, but need the network: shown off and saved off
        assertFalse(active("__camera"));
        assertFalse(prefs.getBoolean("__camera", true));
        // Row 3 is the cameras row; light gray marks a row that is off.
        assertEquals(activity.getColor(R.color.light_gray), layerTitle(3).getCurrentTextColor());
        assertTrue(active("parking"));
    }

    @Test
    public void withOneVisibleMapTheMapListAndItsSeparatorAreHidden() {
        start();
        // Drops the second map from the config; replacing the fragment makes the drawer rebuild
        // from that shortened list.
        activity.getMapConfig().layer.remove(1);
        activity.getFragmentManager().beginTransaction().replace(R.id.flRightDrawer, new RightDrawerFragment2()).commit();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.llMap).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vSep).getVisibility());
        assertEquals(CITY, activity.getCurrentMap().name);
    }

    @Test
    public void layerRowsToggleTheirLayersOnTheMap() {
        start();
        // parking starts on from its flag, with a marker at each of its non-trap points
        assertTrue(active("parking"));
        // The parking layer sits at index 1, just above the base map at 0.
        Layer parking = activity.getMapView().getLayers().get(1);
        assertEquals(2, ((VectorLayer) parking).getDataSource().getAll().size());

        layerTitle(0).performClick();
        assertFalse(active("parking"));
        // Turning the row off hides the layer and leaves it on the map, while the saved flag
        // becomes false.
        assertFalse(parking.isVisible());
        assertFalse(prefs.getBoolean("parking", true));

        layerTitle(0).performClick();
        assertTrue(active("parking"));
        assertTrue(parking.isVisible());
    }

    @Test
    public void aLockedRowIgnoresTaps() {
        start();
        // Row 6 is odd-even, which is locked on: the tap changes neither the active set nor the
        // preferences.
        layerTitle(6).performClick();
        assertTrue(active("odd_even"));
        assertFalse(prefs.contains("odd_even"));
        // Deep gray marks a locked row, as opposed to the light gray of a row that is off.
        assertEquals(activity.getColor(R.color.deep_gray), layerTitle(6).getCurrentTextColor());
    }

    @Test
    public void aGroupRowSetsTheMapsStyleParameter() {
        start();
        assertEquals("0", cityStyle("traffic_zone"));
        // Row 5 is the traffic zone, a group row: it flips the style parameter between "0" and "1"
        // instead of adding an active layer.
        layerTitle(5).performClick();
        assertEquals("1", cityStyle("traffic_zone"));
        assertFalse(active("traffic_zone"));
        layerTitle(5).performClick();
        assertEquals("0", cityStyle("traffic_zone"));
    }

    @Test
    public void aNetworkLayerTurnsOnOnlyWithServerAccess() throws Exception {
        start();
        // Row 4 is events; with no server, turning it on is refused with the no_ping toast.
        layerTitle(4).performClick();
        assertEquals(activity.getString(R.string.no_ping), ShadowToast.getTextOfLatestToast());
        assertFalse(active("__event"));

        // turning one off needs no server
        layerTitle(3).performClick();
        assertFalse(active("__camera"));

        // The address now points at a running server, so the same tap succeeds.
        useServer();
        layerTitle(4).performClick();
        assertTrue(active("__event"));
    }

    @Test
    public void theTourismSubSectionSitsAtIndexOneAndFollowsTheActiveLayersOnResume() {
        start();
        TextView header = (TextView) layerRow(1).findViewById(R.id.tvTitle);
        LinearLayout subRows = (LinearLayout) layerRow(2);
        assertEquals("لایه‌های ویژه گردشگری", header.getText().toString());
        // The sub-rows start collapsed at height 0.
        assertEquals(0, subRows.getHeight());

        header.performClick();
        // Advances the looper clock by 500 ms so the expand animation can run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(subRows.getHeight() > 0);

        TextView hotel = (TextView) subRows.getChildAt(0).findViewById(R.id.tvTitle);
        hotel.performClick();
        assertTrue(active("hotel"));

        activity.findViewById(R.id.ibClearMap).performClick();
        controller.pause().resume();
        // The row's tag holds its on/off state; after clear-map and a pause/resume it follows the
        // now-empty active set.
        assertEquals(false, hotel.getTag());

        header.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A second header tap collapses the group back to 0.
        assertEquals(0, subRows.getHeight());
    }

    @Test
    public void theOtherLayersRowCountsThemAndOpensTheirList() {
        start();
        // The badge counts the layers listed behind this row: two here.
        TextView badge = (TextView) layerRow(7).findViewById(R.id.tvCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2 لایه", badge.getText().toString());

        layerRow(7).performClick();
        Intent intent = nextStarted();
        assertEquals(LayersActivity.class.getName(), intent.getComponent().getClassName());
        LayersActivity layers = Robolectric.buildActivity(LayersActivity.class, intent).setup().get();
        // The rows sit two levels below the content frame, one TextView per layer.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) layers.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals("جایگاه‌های سوخت", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("بیمارستان‌ها", ((TextView) rows.getChildAt(1)).getText().toString());

        // A row tap toggles its layer: the first turns gas on, the second turns it off.
        rows.getChildAt(0).performClick();
        assertTrue(active("gas"));
        rows.getChildAt(0).performClick();
        assertFalse(active("gas"));
    }

    @Test
    public void clearMapTakesTheActiveLayersOffAndThePlainRowsOff() {
        start();
        // Turns the traffic-zone group on first, so the test can show that clear-map leaves it
        // alone.
        layerTitle(5).performClick();
        Layer parking = activity.getMapView().getLayers().get(1);

        activity.findViewById(R.id.ibClearMap).performClick();
        // Clear-map empties the active set and removes the parking layer from the map, rather than
        // just hiding it.
        assertTrue(LayerManager.getInstance(null).getActiveLayers().isEmpty());
        assertFalse(activity.getMapView().getLayers().contains(parking));
        assertFalse(prefs.getBoolean("parking", true));
        // Odd-even, though locked against taps, is also saved off by clear-map.
        assertFalse(prefs.getBoolean("odd_even", true));
        // a group row keeps its state
        assertTrue(prefs.getBoolean("traffic_zone", false));
        assertEquals("1", cityStyle("traffic_zone"));
    }

    @Test
    public void settingsOpenOnATapAndDeveloperSettingsOnALongPressInDeveloperModeBelowZoom12_5() {
        start();
        View settings = activity.findViewById(R.id.ibSetting);
        settings.performClick();
        // The default of true proves that a plain tap sets the extra to false explicitly.
        assertFalse(nextStarted().getBooleanExtra(SettingsActivity.EXTRA_DEVELOPER, true));

        activity.getMapView().setZoom(12);
        // Without developer mode a long press is not handled and starts nothing.
        assertFalse(settings.performLongClick());
        assertNull(nextStarted());

        RightDrawerFragment2.devModeEnabled = true;
        activity.getMapView().setZoom(13);
        // At zoom 13 the long press is refused even in developer mode; at 12 it opens developer
        // settings.
        assertFalse(settings.performLongClick());
        activity.getMapView().setZoom(12);
        assertTrue(settings.performLongClick());
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra(SettingsActivity.EXTRA_DEVELOPER, false));

        SettingsActivity developerSettings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Preference 1 on the developer screen is the show-server-id checkbox.
        CheckBoxPreference showServerId = (CheckBoxPreference) developerSettings.getPreferenceScreen().getPreference(1);
        // onClick is called by reflection; it flips MapHelper.showServerId.
        ReflectionHelpers.callInstanceMethod(showServerId, "onClick");
        assertTrue(MapHelper.showServerId);
    }

    private void tapTitle(int times) {
        // Each pass taps the activity's first view with id tvTitle.
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.tvTitle).performClick();
        }
    }

    @Test
    public void fiveQuickTitleTapsTwiceAtZoom18_5TurnOnDeveloperMode() throws Exception {
        start();
        activity.getMapView().setZoom(18);
        // At zoom 18, two bursts of five taps do not turn developer mode on.
        tapTitle(5);
        // The pause separates the taps into distinct bursts.
        Thread.sleep(1100);
        tapTitle(5);
        assertFalse(RightDrawerFragment2.devModeEnabled);

        // a sixth quick tap starts the sequence again
        activity.getMapView().setZoom(18.5f);
        // After a burst of six, one burst of five is still not enough; a second one is needed.
        tapTitle(6);
        Thread.sleep(1100);
        tapTitle(5);
        assertFalse(RightDrawerFragment2.devModeEnabled);
        Thread.sleep(1100);
        tapTitle(5);
        assertTrue(RightDrawerFragment2.devModeEnabled);
        // Turning developer mode on is confirmed with an "OK!" toast.
        assertEquals("OK!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNotificationsButtonOpensTheServersNotifications() throws Exception {
        // The server must run before start, since the button is checked as visible right after
        // start.
        useServer();
        start();
        View notifications = activity.findViewById(R.id.ibNotif);
        assertEquals(View.VISIBLE, notifications.getVisibility());
        notifications.performClick();

        final ListView list = Robolectric.buildActivity(NotificationsActivity.class, nextStarted()).setup().get().getListView();
        // The list fills from a server reply on a worker thread, so the test waits for its two
        // items.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("طرح ترافیک"));
    }
}
