// Stand-in for the map renderer (stubs/): the elements of a vector layer, kept in memory.
package org.zenvevex7.datasources;

import org.zenvevex7.projections.Projection;
import org.zenvevex7.vectorelements.VectorElement;
import org.zenvevex7.wrappedcommons.VectorElementVector;

public class LocalVectorDataSource {

    private final VectorElementVector elements = new VectorElementVector();

    public LocalVectorDataSource(Projection projection) {
    }

    public synchronized void add(VectorElement element) {
        elements.add(element);
    }

    public synchronized void remove(VectorElement element) {
        elements.remove(element);
    }

    public synchronized void clear() {
        elements.clear();
    }

    public synchronized VectorElementVector getAll() {
        VectorElementVector copy = new VectorElementVector();
        copy.addAll(elements);
        return copy;
    }
}
