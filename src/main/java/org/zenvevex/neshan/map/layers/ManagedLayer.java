/*
 * Implemented by DynamicLayer, whose dispose stops its reload loop for good.
 */
package org.zenvevex.neshan.map.layers;

/**
 * A layer that holds work of its own, released by LayerManager when the layer is removed.
 */
public interface ManagedLayer {

    void dispose();
}
