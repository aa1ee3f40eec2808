/*
 * Lite network graph interface; it exposes exactly AppComponent's members.
 */
package talririx;

import app.di.AppComponent;

public interface LiteNetworkComponent extends AppComponent {
}
