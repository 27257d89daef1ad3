/*
 * Lets the user drag the route's start and end markers held in this source. On a touch down over a
 * marker, the marker is removed from the source and its bitmap is shown in an overlay view beside
 * the map view, which follows the finger as it moves. On touch up the marker is placed at the map
 * position under the adjusted touch point and added back; on cancel it is added back unchanged.
 * Each added marker updates pointA or pointB from its "AB" metadata. refreshRoute swaps the two
 * markers and applies the A and B styles again.
 */
package org.zenvevex.neshan.map.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.zenvevex.map.android.view.MapView;
import org.zenvevex.map.layer.MapTouchListener;
import org.zenvevex.map.layer.MarkerDataSource;
import org.zenvevex.map.layer.MarkerItem;
import org.zenvevex.map.model.MapPoint;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.map.MapHelper;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.core.ScreenPos;
import org.zenvevex7.projections.Projection;
import org.zenvevex7.styles.MarkerStyle;
import org.zenvevex7.vectorelements.Marker;
import org.zenvevex7.wrappedcommons.VectorElementVector;

public class RouteDragHandler extends MarkerDataSource implements MapTouchListener {

    private ImageView imageView;
    private FrameLayout container;
    /**
     * Latest start and end positions, updated whenever a marker is added or dropped.
     */
    private MapPos pointA = null;
    private MapPos pointB = null;
    /**
     * Non-null only between a hit on ACTION_DOWN and the matching up or cancel event.
     */
    private MarkerItem draggedMarker = null;
    /**
     * Touch point minus the marker's anchor in screen pixels, kept so the marker does not jump to
     * the finger.
     */
    private int offsetX = 0, offsetY = 0;
    private boolean enabled = true;

    public RouteDragHandler(Projection projection) {
        super(projection);
    }

    @Override
    public boolean onMapTouch(MotionEvent motionEvent, MapView mapView) {
        if (!enabled)
            return false;

        int touchX = (int) motionEvent.getX();
        int touchY = (int) motionEvent.getY();

        boolean used = false;


        // Built on the first touch and added to the map view's parent. positionContainer casts its
        // layout params to RelativeLayout.LayoutParams, so the parent is expected to be a
        // RelativeLayout.
        if (container == null) {
            container = new FrameLayout(mapView.getContext());
            imageView = new ImageView(mapView.getContext());
            container.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((ViewGroup) mapView.getParent()).addView(container);
        }

        // Markers are tested in index order and the first hit wins. A down event that misses every
        // marker returns false.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && draggedMarker == null) {
            for (int i = 0; i < getMarkerCount(); i++) {
                MarkerItem currentMarker = new MarkerItem((Marker) getElement(i));
                ScreenPos markerCoordinates = mapView.mapToScreen(currentMarker.getPosition());
                BitmapDrawable markerDrawable = new BitmapDrawable(currentMarker.getBitmap());
                used = hitTest(markerDrawable, touchX, markerCoordinates.getX(), touchY, markerCoordinates.getY());
                if (used) {
                    draggedMarker = currentMarker;
                    removeMarker(draggedMarker); // remove from collection
                    refresh(); //refresh collection

                    imageView.setImageDrawable(markerDrawable);

                    // Offsets are zeroed first so the overlay lands on the marker anchor, then set
                    // to the finger's distance from it. For example, anchor (200,300) and touch
                    // (205,290) give offsets (5,-10).
                    offsetX = offsetY = 0;
                    positionContainer((int) markerCoordinates.getX() - offsetX, (int) markerCoordinates.getY() - offsetY);
                    container.setVisibility(View.VISIBLE);
                    offsetX = touchX - (int) markerCoordinates.getX();
                    offsetY = touchY - (int) markerCoordinates.getY();
                    break;
                }
            }

        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && draggedMarker != null) {
            used = true;
            // positionContainer subtracts the offsets, so the overlay keeps the same distance
            // between anchor and finger.
            positionContainer(touchX, touchY);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && draggedMarker != null) {
            used = true;
            container.setVisibility(View.GONE);
            // Subtracting the offsets turns the finger position back into the marker anchor before
            // it is converted to map coordinates.
            MapPoint pos = new MapPoint(mapView.screenToMap(new ScreenPos(touchX - offsetX, touchY - offsetY)));
            draggedMarker.setPosition(pos);
            addMarker(draggedMarker);
            updatePoint(draggedMarker, pos);
            // Removal runs from the end so the lower indexes stay valid, keeping only markers 0
            // and 1.
            for (int i = getMarkerCount() - 1; i >= 2; i--) {
                removeMarker(getMarker(i));
            }
            refresh();
            draggedMarker = null;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL && draggedMarker != null) {
            // A cancelled drag puts the marker back where it was.
            container.setVisibility(View.GONE);
            addMarker(draggedMarker);
            refresh();
            draggedMarker = null;
        }

        return used;
    }

    /**
     * The anchor is the bitmap's bottom centre. A 40×60 bitmap at screen (100,200) is hit for x in
     * [80,120) and y in [140,200).
     */
    protected boolean hitTest(Drawable drawable, int x, double sx, int y, double sy) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Rect bitmapRect = new Rect(
                (int) sx - bitmap.getWidth() / 2,
                (int) sy - bitmap.getHeight(),
                (int) sx + bitmap.getWidth() / 2,
                (int) sy
        );
        return bitmapRect.contains(x, y);
    }

    /**
     * Sets margins so the overlay's bottom centre sits at (x - offsetX, y - offsetY).
     */
    private void positionContainer(int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(
                x - offsetX - container.getWidth() / 2,
                y - offsetY - container.getHeight(),
                0, 0);
        // Before the first layout getWidth and getHeight return 0, so the first placement puts the
        // overlay's top-left corner at the target point.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
        imgParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        imgParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(imgParams);

        container.setLayoutParams(params);
    }

    /**
     * Every add also updates pointA or pointB, so the stored points follow the markers without
     * separate calls.
     */
    @Override
    public void addMarker(MarkerItem marker) {
        super.addMarker(marker);
        updatePoint(marker, marker.getPosition());
    }

    /**
     * An "AB" value of 1 marks the start; any other value sets the end.
     */
    public void updatePoint(MarkerItem marker, MapPos pos) {
        if (marker.getIntMetaData("AB") == 1) {
            pointA = pos;
        } else
            pointB = pos;
    }

    public MapPos getPointA() {
        return pointA;
    }

    public MapPos getPointB() {
        return pointB;
    }

    /**
     * Swaps start and end by adding marker 1 and then marker 0, so the former end becomes index 0
     * and gets the A tag and style. With fewer than two markers nothing happens.
     */
    public synchronized void refreshRoute(Context context) {
        if (getMarkerCount() >= 2) {
            for (int i = getMarkerCount() - 1; i >= 2; i--) {
                removeMarker(getMarker(i));
            }

            final MarkerItem markerA = getMarker(0);
            final MarkerItem markerB = getMarker(1);

            // Copies of the previous points, compared with the new ones after the swap.
            MapPos oldA = pointA != null ? new MapPoint(pointA.getX(), pointA.getY()) : null;
            MapPos oldB = pointB != null ? new MapPoint(pointB.getX(), pointB.getY()) : null;

            removeAll();

            addMarker(markerB);
            addMarker(markerA);

            VectorElementVector markersList = getAll();
            Marker startMarker = (Marker) markersList.get(0);
            Marker endMarker = (Marker) markersList.get(1);
            // Tags are set after the adds, so the updatePoint calls during addMarker still see the
            // old tags. pointA and pointB are therefore set directly from the geometries below.
            startMarker.setMetaDataElement("AB", "1");
            endMarker.setMetaDataElement("AB", "2");
            MarkerStyle aStyle = MapHelper.createMarkerStyle(context.getResources(), R.drawable.ic_routing_a, 40f);
            MarkerStyle bStyle = MapHelper.createMarkerStyle(context.getResources(), R.drawable.ic_routing_b, 40f);
            startMarker.setStyle(aStyle);
            endMarker.setStyle(bStyle);
            pointA = startMarker.getGeometry().getCenterPos();
            pointB = endMarker.getGeometry().getCenterPos();

            refresh();

            // repeat if the points were not swapped; with A and B at one position a swap
            // changes no point, so it is not repeated
            if (pointA != null && pointB != null && oldA != null && oldB != null &&
                    (oldA.getX() != oldB.getX() || oldA.getY() != oldB.getY()) &&
                    pointA.getX() == oldA.getX() &&
                    pointA.getY() == oldA.getY() &&
                    pointB.getX() == oldB.getX() &&
                    pointB.getY() == oldB.getY())
                refreshRoute(context);

        }
    }

}
