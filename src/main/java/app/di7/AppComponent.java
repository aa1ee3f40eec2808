/*
 * Component interface that adds nothing to what it takes from AppGraph.
 */
package app.di7;

import graph.AppGraph;

public interface AppComponent extends AppGraph {
}
