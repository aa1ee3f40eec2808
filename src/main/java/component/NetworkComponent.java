/*
 * Network-level graph interface; it adds no members to AppComponent.
 */
package component;

import app.di.AppComponent;

public interface NetworkComponent extends AppComponent {
}
