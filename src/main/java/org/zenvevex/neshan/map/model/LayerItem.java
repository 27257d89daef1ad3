/*
 * An immutable description of a layer. LayerFactory picks how to build the layer from the table
 * name, and id is the value matched against points.layer_id.
 */
package org.zenvevex.neshan.map.model;

/**
 * A layer of the local database as LayerManager shows it. The table is the layer's id there.
 */
public class LayerItem {

    public final String table;
    public final LayerType type;
    public final String name;
    public final int id;
    public final boolean isInitial;

    public LayerItem(String table, LayerType type, String name, int id, boolean isInitial) {
        this.table = table;
        this.type = type;
        this.name = name;
        this.id = id;
        this.isInitial = isInitial;
    }
}
