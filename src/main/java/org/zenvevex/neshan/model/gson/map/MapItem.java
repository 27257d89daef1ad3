/*
 * Gson matches each field to the JSON key of the same name; absent flags stay false and maps stays
 * null.
 */
package org.zenvevex.neshan.model.gson.map;

import java.util.List;

/**
 * A base map: its name, the name of its drawable, its flags and the layers it is made of.
 */
public class MapItem {

    public String name;
    public String icon;
    public boolean isHidden;
    public boolean isOnline;
    public boolean isDefault;
    public List<MapItemDetail> maps;
}
