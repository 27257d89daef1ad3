// Stand-in for the map renderer (stubs/): a vector tile decoder's style parameters.
package org.zenvevex7.vectortiles;

import java.util.HashMap;
import java.util.Map;

public class MBVectorTileDecoder {

    private final Map<String, String> styleParameters = new HashMap<>();

    public void setStyleParameter(String name, String value) {
        styleParameters.put(name, value);
    }

    public String getStyleParameter(String name) {
        return styleParameters.get(name);
    }
}
