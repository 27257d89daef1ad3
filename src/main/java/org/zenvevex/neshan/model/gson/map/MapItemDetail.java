/*
 * LayerFactory turns each detail into a layer: a non-empty styles list gives a styled vector
 * layer, and otherwise source is used as a tile source.
 */
package org.zenvevex.neshan.model.gson.map;

import java.util.List;

/**
 * One layer of a base map: the key it is cached under, its position among the map view's layers,
 * its tile source and, for a styled vector layer, the style parameters it offers.
 */
public class MapItemDetail {

    public String key;
    public int position;
    public String source;
    public List<String> styles;
}
