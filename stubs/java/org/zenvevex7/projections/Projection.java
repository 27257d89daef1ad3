// Stand-in for the map renderer (stubs/): the map's projection; positions are kept in its units.
package org.zenvevex7.projections;

public class Projection {
}
