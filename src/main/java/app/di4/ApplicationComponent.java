/*
 * Adds nothing to the app.di AppComponent it extends. AppComponents builds its implementation.
 */
package app.di4;

import app.di.AppComponent;

public interface ApplicationComponent extends AppComponent {
}
