/*
 * Declares nothing beyond what AppComponent already declares.
 */
package connectivity;

import app.di.AppComponent;

public interface ConnectivityComponent extends AppComponent {
}
