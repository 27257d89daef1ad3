// Stand-in for the map SDK (stubs/): a data source that sees the map view's touches first.
package org.zenvevex.map.layer;

import android.view.MotionEvent;

import org.zenvevex.map.android.view.MapView;

public interface MapTouchListener {

    boolean onMapTouch(MotionEvent motionEvent, MapView mapView);
}
