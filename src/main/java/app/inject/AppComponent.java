/*
 * Declares the app component type, adding no members to app.di.AppComponent.
 */
package app.inject;

public interface AppComponent extends app.di.AppComponent {

}
