/*
 * Tests LayerManager on a bare MapView. Layers added as initial are only hidden on removal, while
 * managed layers are taken off the map and stopped. Saved visibility is restored only for the
 * layers still there. Every test gets new fields, so the map and the load counter start empty.
 */
package org.zenvevex.neshan.map.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenvevex.map.android.view.MapView;
import org.zenvevex7.datasources.LocalVectorDataSource;

@RunWith(RobolectricTestRunner.class)
public class LayerManagerTest {

    private final MapView mapView = new MapView(RuntimeEnvironment.getApplication(), null);
    private final LayerManager manager = new LayerManager(mapView);
    private final LocalVectorDataSource dataSource = new LocalVectorDataSource(MapView.projection);
    /**
     * Counts how often the dynamic layer's loader runs.
     */
    private int loads = 0;

    @Test
    public void initialLayersAreOnlyHiddenAndManagedLayersAreDisposedOnRemoval() {
        // The loader only increments the counter; 60000 is the reload interval passed to
        // DynamicLayer.
        DynamicLayer managed = new DynamicLayer(dataSource, () -> loads++, 60000);
        manager.addLayer(dataSource, "initial", true);
        manager.addVectorLayer(managed, "managed", false);

        // hideLayers(false) hides the managed layer but leaves the initial one visible.
        manager.hideLayers(false);
        assertTrue(manager.isLayerVisible("initial"));
        assertFalse(manager.isLayerVisible("managed"));

        // Without force, removing an initial layer only hides it.
        manager.removeLayer("initial", false);
        assertTrue(manager.hasLayer("initial"));
        assertFalse(manager.isLayerVisible("initial"));

        manager.removeLayer("managed", false);
        assertFalse(manager.hasLayer("managed"));
        assertFalse(mapView.getLayers().contains(managed));
        // Resuming a disposed layer loads nothing, so the counter stays 0 after idle.
        managed.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loads);

        // With force, the initial layer is removed as well, leaving the map empty.
        manager.removeLayer("initial", true);
        assertTrue(mapView.getLayers().isEmpty());
    }

    @Test
    public void visibilityIsSavedAndRestoredForTheLayersStillThere() {
        manager.addLayer(dataSource, "a", false);
        manager.addLayer(dataSource, "b", false);
        manager.saveVisibility();
        manager.hideLayers(true);
        manager.removeLayer("b", true);
        // Restoring turns "a" back on and skips "b", which was removed after the save.
        manager.restoreVisibility();
        assertTrue(manager.isLayerVisible("a"));
        assertFalse(manager.hasLayer("b"));
    }
}
