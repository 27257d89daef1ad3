// Stand-in for the map renderer (stubs/): a list of elements.
package org.zenvevex7.wrappedcommons;

import java.util.ArrayList;

import org.zenvevex7.vectorelements.VectorElement;

public class VectorElementVector extends ArrayList<VectorElement> {
}
