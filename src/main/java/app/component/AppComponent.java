/*
 * Component type that DaggerAppComponent builds; it adds nothing to AppGraph.
 */
package app.component;

import graph.AppGraph;

public interface AppComponent extends AppGraph {

}
