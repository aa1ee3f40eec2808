/*
 * Declares no members of its own; every method comes from AppGraph.
 */
package app.di5;

public interface AppComponent extends AppGraph {
}
