/*
 * Filled by Gson from map_config.json in MainActivity; layer stays null if the key is absent.
 */
package org.zenvevex.neshan.model.gson.map;

import java.util.List;

/**
 * The map config in assets: the base maps the drawer offers.
 */
public class MapConfig {

    public List<MapItem> layer;
}
