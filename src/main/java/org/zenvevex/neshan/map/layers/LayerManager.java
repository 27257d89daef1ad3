/*
 * Tracks vector layers on a MapView by string id and controls whether each is shown, hidden or
 * removed. A layer flagged as initial when first added is only hidden by removeLayer unless the
 * caller asks for removal; other layers are disposed and taken off the map. setLayerVisible is the
 * path for LayerItem layers and records their ids in activeLayers. Base-map layers are kept in a
 * separate list so clearMapLayers can remove them. Visibility can be saved and restored, and
 * DynamicLayer instances can be paused and resumed.
 */
package org.zenvevex.neshan.map.layers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.zenvevex.map.android.view.MapView;
import org.zenvevex.neshan.activities.MainActivity;
import org.zenvevex.neshan.map.model.LayerItem;
import org.zenvevex.neshan.utils.LayerFactory;
import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.layers.Layer;
import org.zenvevex7.layers.VectorLayer;

public class LayerManager {

    /**
     * Layers keyed by id. hasLayer reports an id present here, and adding an existing id only
     * makes that layer visible again.
     */
    private final Map<String, VectorLayer> layers = new HashMap<>();
    /**
     * Whether each id was added as an initial layer. It is fixed at first add and read by
     * hideLayers and removeLayer.
     */
    private final Map<String, Boolean> initialVisibility = new HashMap<>();
    /**
     * Snapshot taken by saveVisibility. Ids removed since the snapshot are skipped on restore.
     */
    private final Map<String, Boolean> savedVisibility = new HashMap<>();
    private final ActiveLayers activeLayers = new ActiveLayers();
    /**
     * Base-map layers, kept apart from the id map so hideLayers and removeLayer never touch them.
     */
    private final List<Layer> mapLayers = new ArrayList<>();

    private static LayerManager instance;

    private MapView mapView;

    public LayerManager(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Returns the instance made from the activity's map view; null returns the current one. An
     * activity with another map view gets a new instance, since layers are not moved between views.
     */
    public static synchronized LayerManager getInstance(MainActivity activity) {
        if (activity != null && (instance == null || instance.mapView != activity.getMapView())) {
            instance = new LayerManager(activity.getMapView());
        }
        return instance;
    }

    /**
     * The ids of the layers turned on through setLayerVisible.
     */
    public class ActiveLayers extends HashSet<String> {

        /**
         * Takes each active layer off the map through removeLayer and empties the set.
         */
        public void clear(boolean removeInitialLayers) {
            // removeLayer changes only the layer map, so this set is not modified during the loop.
            // Initial layers are only hidden unless removeInitialLayers is true.
            for (String layerId : this) {
                removeLayer(layerId, removeInitialLayers);
            }
            clear();
        }
    }

    public ActiveLayers getActiveLayers() {
        return activeLayers;
    }

    /**
     * Turns the item's layer on, creating it on first use, or off through removeLayer.
     */
    public synchronized void setLayerVisible(LayerItem item, boolean visible) {
        if (visible) {
            // addVectorLayer only shows a layer it already holds, so the layer is made once.
            addVectorLayer(hasLayer(item.table) ? null : LayerFactory.createLayer(mapView.getContext(), item), item.table, item.isInitial);
            activeLayers.add(item.table);
        } else {
            removeLayer(item.table, false);
            activeLayers.remove(item.table);
        }
    }

    /**
     * Keeps a base-map layer that the caller inserted into the map view, for clearMapLayers.
     */
    public synchronized void addLayer(Layer layer) {
        mapLayers.add(layer);
    }

    /**
     * Takes the base-map layers off the map view.
     */
    public synchronized void clearMapLayers() {
        for (Layer layer : mapLayers) {
            mapView.getLayers().remove(layer);
        }
        mapLayers.clear();
    }

    /**
     * The first call for an id wraps the data source in a new VectorLayer and adds it to the map.
     * Later calls ignore the source and the initial flag and just show the existing layer.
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

    /**
     * Same as addLayer but with a prebuilt layer. setLayerVisible passes null when the id already
     * exists, and the branch for an existing id never reads the layer argument.
     */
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

    /**
     * Hides every non-initial layer, and the initial ones too when removeInitialLayers is true.
     * The layers stay on the map and in the id map.
     */
    public synchronized void hideLayers(boolean removeInitialLayers) {
        for (Map.Entry<String, VectorLayer> entry : layers.entrySet()) {
            if (!initialVisibility.get(entry.getKey()) || removeInitialLayers) {
                entry.getValue().setVisible(false);
            }
        }
    }

    public synchronized boolean hasLayer(String layerId) {
        return layers.get(layerId) != null;
    }

    /**
     * An initial layer with removeFromInitialLayers false is only hidden, so hasLayer still
     * returns true afterwards. Otherwise a ManagedLayer is disposed, and the layer leaves both the
     * map view and the id map.
     */
    public synchronized void removeLayer(String layerId, boolean removeFromInitialLayers) {
        VectorLayer layer = layers.get(layerId);
        if (layer != null) {
            if (initialVisibility.get(layerId) && !removeFromInitialLayers)
                layer.setVisible(false);
            else {
                if (layer instanceof ManagedLayer) {
                    ((ManagedLayer) layer).dispose();
                }
                mapView.getLayers().remove(layer);
                layers.remove(layerId);
            }
        }
    }

    /**
     * Replaces any earlier snapshot with the current visibility of every tracked layer.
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

    public synchronized boolean isLayerVisible(String layerId) {
        VectorLayer layer = layers.get(layerId);
        return layer != null && layer.isVisible();
    }

    /**
     * Only swaps the view reference; layers added before stay on the previous view.
     */
    public synchronized void setMapView(MapView mapView) {
        this.mapView = mapView;
    }


    /**
     * Pauses every DynamicLayer, whether visible or not.
     */
    public synchronized void pauseDynamicLayers() {
        for (Map.Entry<String, VectorLayer> entry : layers.entrySet()) {

            if (entry.getValue() instanceof DynamicLayer) {
                ((DynamicLayer) entry.getValue()).pause();
            }
        }
    }

    /**
     * Only visible dynamic layers resume, so a layer hidden while paused stays paused.
     */
    public synchronized void resumeDynamicLayers() {
        for (Map.Entry<String, VectorLayer> entry : layers.entrySet()) {

            if ((entry.getValue() instanceof DynamicLayer) && entry.getValue().isVisible()) {
                ((DynamicLayer) entry.getValue()).resume();
            }
        }
    }
}
