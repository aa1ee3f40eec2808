/*
 * Component interface with no members beyond those inherited from AppGraph.
 */
package app.di.primary;

import graph.AppGraph;

public interface AppComponent extends AppGraph {}
