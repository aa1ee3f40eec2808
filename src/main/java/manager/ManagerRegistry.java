package manager;

import android.os.Build;

import app.di.AppComponent;
import app.injection.DaggerServiceComponent;
import app.di.primary.DaggerAppComponent;
import app.di.secondary.DaggerSecondaryComponent;
import di.core.CoreComponent;
import graph.AppGraph;
import session.SessionComponent;

/**
 * Process-wide holder of the manager graph; initialize picks the variant for the running SDK level.
 */
public final class ManagerRegistry {
    private static AppGraph instance = null;

    private ManagerRegistry() {
    }

    /**
     * Returns null until initialize has run.
     */
    public static AppGraph getInstance() {
        return instance;
    }

    public static synchronized void initialize(CoreComponent coreComponent, AppComponent appComponent, SessionComponent sessionComponent) {
        // Only the first call builds the graph. Later calls keep that graph and ignore their
        // arguments.
        if (instance == null) {
            instance = build(coreComponent, appComponent, sessionComponent);
        }
    }

    private static AppGraph build(CoreComponent coreComponent, AppComponent appComponent, SessionComponent sessionComponent) {
        int sdkInt = Build.VERSION.SDK_INT;
        // The checks run from the highest level down, so the branches cover 30 and up, 29, 26 to
        // 28, 24 to 25, and below 24.
        if (sdkInt >= 30) {
            return DaggerServiceComponent.builder().coreComponent(coreComponent).appComponent(appComponent).sessionComponent(sessionComponent).build();
        }
        if (sdkInt >= 29) {
            // This DaggerAppComponent is not the imported one. The import, app.di.primary, is the
            // one used for 24 to 25.
            return app.component.DaggerAppComponent.builder().setAppDeps(coreComponent).setSystemDeps(appComponent).setServiceDeps(sessionComponent).build();
        }
        if (sdkInt >= 26) {
            return DaggerSecondaryComponent.builder().setAppDependencies(coreComponent).setCoreDependencies(appComponent).setDataDependencies(sessionComponent).build();
        }
        if (sdkInt >= 24) {
            return DaggerAppComponent.builder().setAppDependencies(coreComponent).setCoreDependencies(appComponent).setDataDependencies(sessionComponent).build();
        }
        return app.di6.AppComponent.builder().withCoreModule(coreComponent).withSettingsModule(appComponent).withAppModule(sessionComponent).build();
    }
}
