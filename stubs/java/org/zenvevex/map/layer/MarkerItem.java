// Stand-in for the map SDK (stubs/): a handle on a marker element.
package org.zenvevex.map.layer;

import android.graphics.Bitmap;

import org.zenvevex7.core.MapPos;
import org.zenvevex7.vectorelements.Marker;

public class MarkerItem {

    private final Marker marker;

    public MarkerItem(Marker marker) {
        this.marker = marker;
    }

    Marker getMarker() {
        return marker;
    }

    public MapPos getPosition() {
        return marker.getGeometry().getCenterPos();
    }

    public void setPosition(MapPos pos) {
        marker.setPos(pos);
    }

    public Bitmap getBitmap() {
        return marker.getStyle().getBitmap().getAndroidBitmap();
    }

    public int getIntMetaData(String key) {
        return Integer.parseInt(marker.getMetaDataElement(key));
    }
}
