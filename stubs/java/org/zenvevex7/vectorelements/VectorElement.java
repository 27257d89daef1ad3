// Stand-in for the map renderer (stubs/): an element at a position, with string metadata.
package org.zenvevex7.vectorelements;

import java.util.HashMap;
import java.util.Map;

import org.zenvevex7.core.MapPos;
import org.zenvevex7.geometry.PointGeometry;

public class VectorElement {

    private final Map<String, String> metaData = new HashMap<>();
    private MapPos pos;

    VectorElement(MapPos pos) {
        this.pos = pos;
    }

    public void setPos(MapPos pos) {
        this.pos = pos;
    }

    public PointGeometry getGeometry() {
        return new PointGeometry(pos);
    }

    public void setMetaDataElement(String key, String value) {
        metaData.put(key, value);
    }

    public String getMetaDataElement(String key) {
        return metaData.get(key);
    }
}
