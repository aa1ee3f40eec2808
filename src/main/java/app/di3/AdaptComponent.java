/*
 * Interface that extends AppComponent and declares nothing further.
 */
package app.di3;

import app.di.AppComponent;

public interface AdaptComponent extends AppComponent {
}
