// Stand-in for the map renderer (stubs/): a marker element with its style.
package org.zenvevex7.vectorelements;

import org.zenvevex7.core.MapPos;
import org.zenvevex7.styles.MarkerStyle;

public class Marker extends VectorElement {

    private MarkerStyle style;

    public Marker(MapPos pos, MarkerStyle style) {
        super(pos);
        this.style = style;
    }

    public MarkerStyle getStyle() {
        return style;
    }

    public void setStyle(MarkerStyle style) {
        this.style = style;
    }
}
