/*
 * Adds no members, so every getter the implementation overrides comes from AppGraph's hierarchy.
 */
package app.injection;

import graph.AppGraph;

public interface ServiceComponent extends AppGraph {
}
