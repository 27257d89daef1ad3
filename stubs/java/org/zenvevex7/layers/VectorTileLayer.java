// Stand-in for the map renderer (stubs/): a tile layer whose vector tiles are styled by a decoder.
package org.zenvevex7.layers;

import org.zenvevex7.vectortiles.MBVectorTileDecoder;

public class VectorTileLayer extends TileLayer {

    private final MBVectorTileDecoder tileDecoder;

    public VectorTileLayer(String source, MBVectorTileDecoder tileDecoder) {
        super(source);
        this.tileDecoder = tileDecoder;
    }

    public MBVectorTileDecoder getTileDecoder() {
        return tileDecoder;
    }
}
