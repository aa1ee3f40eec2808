package app.di6;

import graph.AppGraph;

/**
 * Adds no members; the graph's accessors come entirely from AppGraph.
 */
public interface Component extends AppGraph {
}
