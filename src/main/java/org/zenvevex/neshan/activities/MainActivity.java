/*
 * Hosts the map view and the right drawer, and holds the state they share: the map config parsed
 * once from assets and the base map currently chosen. It initialises NetworkClient before any
 * fragment can make a request. It also pauses and resumes LayerManager's dynamic layers along with
 * the activity's own lifecycle.
 */
package org.zenvevex.neshan.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.zenvevex.map.android.view.MapView;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.fragments.drawers.RightDrawerFragment2;
import org.zenvevex.neshan.map.layers.LayerManager;
import org.zenvevex.neshan.model.gson.map.MapConfig;
import org.zenvevex.neshan.model.gson.map.MapItem;
import org.zenvevex.neshan.tools.network.NetworkClient;

/**
 * The main screen: the map view and the right drawer.
 */
public class MainActivity extends FragmentActivity {

    private MapView mapView;
    private MapConfig mapConfig;
    /**
     * Null until setCurrentMap is first called; this class never sets it itself.
     */
    private MapItem currentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mapView = findViewById(R.id.mapView);
        // request reads its server address through the context stored here, so this must run
        // before the drawer is added and can start requests.
        NetworkClient.init(this);
        try (Reader reader = new InputStreamReader(getAssets().open("map_config.json"), "UTF-8")) {
            mapConfig = new Gson().fromJson(reader, MapConfig.class);
        } catch (IOException e) {
            // Without the config the activity cannot run, so a missing or unreadable asset stops
            // it at once.
            throw new IllegalStateException(e);
        }
        // After recreation the fragment manager restores the drawer on its own, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flRightDrawer, new RightDrawerFragment2()).b();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getLayerController().pauseDynamicLayers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLayerController().resumeDynamicLayers();
    }

    public MapView getMapView() {
        return mapView;
    }

    public MapConfig getMapConfig() {
        return mapConfig;
    }

    public MapItem getCurrentMap() {
        return currentMap;
    }

    public void setCurrentMap(MapItem currentMap) {
        this.currentMap = currentMap;
    }

    public LayerManager getLayerController() {
        return LayerManager.getInstance(this);
    }
}
