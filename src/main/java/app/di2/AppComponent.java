/*
 * Declares the component type that the builder in this package returns.
 */
package app.di2;

public interface AppComponent extends app.di.AppComponent {

}
