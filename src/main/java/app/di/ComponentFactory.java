package app.di;

import android.content.Context;
import android.os.Build;

import connectivity.DaggerConnectivityComponent;
import component.NetworkComponents;
import talririx.LiteNetworkComponents;
import app.di3.DaggerAdaptComponent;
import app.di2.DaggerAppComponent;

/**
 * Chooses the AppComponent implementation by the running SDK level.
 */
class ComponentFactory {
    ComponentFactory() {
    }

    AppComponent buildComponent(di.core.CoreComponent dependencies, Context context) {
        // The core graph is built first and shared, so every branch receives the same core
        // services.
        CoreComponent components = ComponentBuilder.builder().contextModule(new ContextModule(context)).platformDependencies(dependencies).build();
        int sdkInt = Build.VERSION.SDK_INT;
        // Checks run from highest to lowest, so each branch covers its level and everything above
        // it up to the next check; e.g. SDK 27 falls into the 26 branch.
        if (sdkInt >= 31) {
            return app.inject.AppComponents.builder().setModule(components).setDependencies(dependencies).build();
        }
        if (sdkInt >= 30) {
            return app.di4.AppComponents.builder().setModule(components).setDependencies(dependencies).build();
        }
        if (sdkInt >= 29) {
            return DaggerAdaptComponent.builder().dependencies(components).networkSettings(dependencies).build();
        }
        if (sdkInt >= 28) {
            return LiteNetworkComponents.builder().appComponent(components).deviceModule(dependencies).build();
        }
        if (sdkInt >= 26) {
            return NetworkComponents.builder().appComponent(components).deviceModule(dependencies).build();
        }
        if (sdkInt >= 25) {
            return DaggerConnectivityComponent.builder().setCoreModule(components).setNetworkModule(dependencies).build();
        }
        if (sdkInt >= 24) {
            return DaggerConnectivityComponent.builder().setCoreModule(components).setNetworkModule(dependencies).build();
        }
        // Fallback for every SDK below 24.
        return DaggerAppComponent.builder().coreComponent(components).appModule(dependencies).build();
    }
}
