// Stand-in for the map SDK (stubs/): a view holding the map's layers, a focus position and a zoom.
// It maps positions to screen points and back in web-mercator metres, hands touches to data sources
// that are MapTouchListeners and a tap on an element to its data source's ElementClickListener. It
// draws nothing.
package org.zenvevex.map.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.zenvevex.map.layer.ElementClickListener;
import org.zenvevex.map.layer.MapTouchListener;
import org.zenvevex7.components.Layers;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.core.ScreenPos;
import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.layers.Layer;
import org.zenvevex7.layers.VectorLayer;
import org.zenvevex7.projections.Projection;
import org.zenvevex7.vectorelements.VectorElement;

public class MapView extends View {

    public static final Projection projection = new Projection();
    /** Metres per pixel at zoom 0. */
    private static final double WORLD_RESOLUTION = 156543.03392804097;
    /** Half the side of the square, in pixels, in which a tap hits an element. */
    private static final float HIT_RADIUS = 24;

    private final Layers layers = new Layers();
    private MapPos focusPos = new MapPos(0, 0);
    private float zoom = 0;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Layers getLayers() {
        return layers;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setFocusPos(MapPos focusPos) {
        this.focusPos = focusPos;
    }

    private double resolution() {
        return WORLD_RESOLUTION / Math.pow(2, zoom);
    }

    public ScreenPos mapToScreen(MapPos pos) {
        return new ScreenPos((float) (getWidth() / 2f + (pos.getX() - focusPos.getX()) / resolution()),
                (float) (getHeight() / 2f - (pos.getY() - focusPos.getY()) / resolution()));
    }

    public MapPos screenToMap(ScreenPos pos) {
        return new MapPos(focusPos.getX() + (pos.getX() - getWidth() / 2f) * resolution(),
                focusPos.getY() - (pos.getY() - getHeight() / 2f) * resolution());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (Layer layer : new ArrayList<>(layers)) {
            if (layer.isVisible() && layer instanceof VectorLayer
                    && ((VectorLayer) layer).getDataSource() instanceof MapTouchListener
                    && ((MapTouchListener) ((VectorLayer) layer).getDataSource()).onMapTouch(event, this)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < HIT_RADIUS && Math.abs(event.getY() - downY) < HIT_RADIUS) {
            click(event.getX(), event.getY());
        }
        return true;
    }

    /** Offers the tap to the elements under it, topmost layer first, until one handles it. */
    private void click(float x, float y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (!layer.isVisible() || !(layer instanceof VectorLayer)) {
                continue;
            }
            LocalVectorDataSource source = ((VectorLayer) layer).getDataSource();
            if (!(source instanceof ElementClickListener)) {
                continue;
            }
            for (VectorElement element : source.getAll()) {
                ScreenPos pos = mapToScreen(element.getGeometry().getCenterPos());
                if (Math.abs(pos.getX() - x) <= HIT_RADIUS && Math.abs(pos.getY() - y) <= HIT_RADIUS
                        && ((ElementClickListener) source).onElementClick(element)) {
                    return;
                }
            }
        }
    }
}
