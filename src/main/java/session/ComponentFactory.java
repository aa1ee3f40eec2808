package session;

import app.di.AppComponent;

import device.DeviceModule;

/**
 * Builds the session component; kept separate from the holder's static state.
 */
class ComponentFactory {

    SessionComponent create(
            DeviceModule module, AppComponent appComponent) {
        return SessionComponents.builder()
                .sessionModule(module)
                .appComponent(appComponent)
                .build();
    }
}
