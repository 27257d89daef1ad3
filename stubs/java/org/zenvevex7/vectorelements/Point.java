// Stand-in for the map renderer (stubs/): a point element.
package org.zenvevex7.vectorelements;

import org.zenvevex7.core.MapPos;

public class Point extends VectorElement {

    public Point(MapPos pos) {
        super(pos);
    }
}
