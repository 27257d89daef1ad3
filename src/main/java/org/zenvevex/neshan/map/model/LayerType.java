/*
 * The kinds a LayerItem can have; LayersActivity always uses Point.
 */
package org.zenvevex.neshan.map.model;

public enum LayerType {
    Point, Line, Polygon, Online, Custom
}
