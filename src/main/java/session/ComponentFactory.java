/*
 * Builds a new SessionComponent from a core module and an app component through the session
 * builder; each call creates a separate instance.
 */
package session;

import app.di.AppComponent;

import di.core.CoreComponent;

class ComponentFactory {

    SessionComponent create(
            CoreComponent module, AppComponent appComponent) {
        return SessionComponents.builder()
                .sessionModule(module)
                .appComponent(appComponent)
                .build();
    }
}
