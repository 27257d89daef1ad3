/*
 * Built by LayerFactory for a base-map detail that lists styles. Every style name given is set on
 * the decoder when the layer is constructed.
 */
package org.zenvevex.neshan.map;

import java.util.List;

import org.zenvevex7.layers.VectorTileLayer;
import org.zenvevex7.vectortiles.MBVectorTileDecoder;

/**
 * A vector tile layer whose decoder offers the map's style parameters, each starting hidden ("0").
 */
public class StyledVectorLayer extends VectorTileLayer {

    public StyledVectorLayer(String source, List<String> styles) {
        super(source, new MBVectorTileDecoder());
        for (String style : styles) {
            getTileDecoder().setStyleParameter(style, "0");
        }
    }
}
