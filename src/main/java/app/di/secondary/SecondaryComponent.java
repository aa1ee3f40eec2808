/*
 * Component interface declaring nothing beyond the members inherited from AppGraph.
 */
package app.di.secondary;

import graph.AppGraph;

public interface SecondaryComponent extends AppGraph {}
