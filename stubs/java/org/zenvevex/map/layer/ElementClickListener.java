// Stand-in for the map SDK (stubs/): a data source that handles taps on its elements.
package org.zenvevex.map.layer;

import org.zenvevex7.vectorelements.VectorElement;

public interface ElementClickListener {

    boolean onElementClick(VectorElement element);
}
