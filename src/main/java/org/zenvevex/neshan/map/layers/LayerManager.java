package org.zenvevex.neshan.map.layers;

import java.util.HashMap;
import java.util.Map;

import org.zenvevex.map.android.view.MapView;
import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.layers.VectorLayer;

/**
 * Tracks map layers by id. Initial layers are only hidden by hideLayers(false) and removeLayer(id,
 * false); other layers are hidden or detached, and ManagedLayer instances are disposed on removal.
 */
public class LayerManager {

    private final Map<String, VectorLayer> layers = new HashMap<>();
    private final Map<String, Boolean> initialVisibility = new HashMap<>();
    private final Map<String, Boolean> savedVisibility = new HashMap<>();

    private MapView mapView;

    public LayerManager(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Adding an id that already exists doesn't replace the layer. It only makes it visible again,
     * and the new data source and initial flag are ignored.
     */
    public synchronized void addLayer(LocalVectorDataSource dataSource, String layerId, boolean isInitialLayer) {
        if (layers.get(layerId) == null) {
            initialVisibility.put(layerId, isInitialLayer);
            VectorLayer layer = new VectorLayer(dataSource);
            mapView.getLayers().add(layer);
            layers.put(layerId, layer);
        } else {
            layers.get(layerId).setVisible(true);
        }
    }

    public synchronized void addVectorLayer(VectorLayer layer, String layerId, boolean isInitialLayer) {
        if (layers.get(layerId) == null) {
            initialVisibility.put(layerId, isInitialLayer);
            mapView.getLayers().add(layer);
            layers.put(layerId, layer);
        } else {
            layers.get(layerId).setVisible(true);
        }
    }

    @Deprecated
    public synchronized void addLayerLegacy(LocalVectorDataSource dataSource, String layerId, boolean isInitialLayer) {
        addLayer(dataSource, layerId, isInitialLayer);
    }

    public synchronized void hideLayers(boolean removeInitialLayers) {
        for (Map.Entry<String, VectorLayer> entry : layers.entrySet()) {
            // Every id added through addLayer or addVectorLayer has an entry in initialVisibility,
            // so this lookup has a value for each tracked layer.
            if (!initialVisibility.get(entry.getKey()) || removeInitialLayers) {
                entry.getValue().setVisible(false);
            }
        }
    }

    public synchronized boolean hasLayer(String layerId) {
        return layers.get(layerId) != null;
    }

    public synchronized void removeLayer(String layerId, boolean removeFromInitialLayers) {
        VectorLayer layer = layers.get(layerId);
        if (layer != null) {
            // Initial layers are only hidden unless removeFromInitialLayers is true. Removal
            // disposes a ManagedLayer before detaching it from the map.
            if (initialVisibility.get(layerId) && !removeFromInitialLayers)
                layer.setVisible(false);
            else {
                if (layer instanceof ManagedLayer) {
                    ManagedLayer ml = (ManagedLayer) layer;
                    ml.dispose();
                }
                mapView.getLayers().remove(layer);
                layers.remove(layerId);
            }
        }
    }

    /**
     * Takes a snapshot of current visibility per id. restoreVisibility skips ids removed since
     * then.
     */
    public synchronized void saveVisibility() {
        savedVisibility.clear();
        for (Map.Entry<String, VectorLayer> entry : layers.entrySet()) {
            savedVisibility.put(entry.getKey(), entry.getValue().isVisible());
        }
    }

    public synchronized void restoreVisibility() {
        for (Map.Entry<String, Boolean> entry : savedVisibility.entrySet()) {
            VectorLayer layer = layers.get(entry.getKey());
            if (layer != null) {
                layer.setVisible(entry.getValue());
            }
        }
    }

    public synchronized boolean isLayerVisible(String layerName) {
        VectorLayer layer = layers.get(layerName);
        return layer != null && layer.isVisible();
    }

    /**
     * Later adds and removes use the new view; layers already added are not moved to it.
     */
    public synchronized void setMapView(MapView mapView) {
        this.mapView = mapView;
    }


    /**
     * Pauses every DynamicLayer regardless of visibility. resumeDynamicLayers restarts only
     * visible ones, so a layer hidden while paused stays paused.
     */
    public void pauseDynamicLayers() {
        for (Map.Entry<String, VectorLayer> entry : layers.entrySet()) {

            if (entry.getValue() instanceof DynamicLayer) {
                DynamicLayer layer = (DynamicLayer) entry.getValue();
                layer.pause();
            }
        }
    }

    public void resumeDynamicLayers() {
        for (Map.Entry<String, VectorLayer> entry : layers.entrySet()) {

            if ((entry.getValue() instanceof DynamicLayer) && entry.getValue().isVisible()) {
                DynamicLayer layer = (DynamicLayer) entry.getValue();
                layer.resume();
            }
        }
    }
}
