// Stand-in for the map SDK (stubs/): a vector data source handled as a list of markers.
package org.zenvevex.map.layer;

import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.projections.Projection;
import org.zenvevex7.vectorelements.Marker;
import org.zenvevex7.vectorelements.VectorElement;

public class MarkerDataSource extends LocalVectorDataSource {

    public MarkerDataSource(Projection projection) {
        super(projection);
    }

    public int getMarkerCount() {
        return getAll().size();
    }

    public VectorElement getElement(int index) {
        return getAll().get(index);
    }

    public MarkerItem getMarker(int index) {
        return new MarkerItem((Marker) getElement(index));
    }

    public void addMarker(MarkerItem marker) {
        add(marker.getMarker());
    }

    public void removeMarker(MarkerItem marker) {
        remove(marker.getMarker());
    }

    public void removeAll() {
        clear();
    }

    /** The renderer draws nothing, so there is nothing to redraw. */
    public void refresh() {
    }
}
