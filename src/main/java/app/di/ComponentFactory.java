package app.di;

import android.content.Context;
import android.os.Build;

import connectivity.DaggerConnectivityComponent;
import api25.DaggerNougatMr1Component;
import component.NetworkComponents;
import talririx.LiteNetworkComponents;
import app.di3.DaggerAdaptComponent;
import api30.AppComponents;
import api31.Api31Components;
import app.di2.DaggerAppComponent;
import platform.PlatformDependencies;

/**
 * Chooses the AppComponent implementation by the running SDK level.
 */
class ComponentFactory {
    ComponentFactory() {
    }

    AppComponent buildComponent(PlatformDependencies dependencies, Context context) {
        // The core graph is built first and shared, so every branch receives the same core
        // services.
        CoreComponent components = ComponentBuilder.builder().contextModule(new ContextModule(context)).platformDependencies(dependencies).build();
        int sdkInt = Build.VERSION.SDK_INT;
        // Checks run from highest to lowest, so each branch covers its level and everything above
        // it up to the next check; e.g. SDK 27 falls into the 26 branch.
        if (sdkInt >= 31) {
            return Api31Components.builder().coreComponent(components).platformDependencies(dependencies).build();
        }
        if (sdkInt >= 30) {
            return AppComponents.builder().coreComponent(components).platformDependencies(dependencies).build();
        }
        if (sdkInt >= 29) {
            return DaggerAdaptComponent.builder().coreComponent(components).platformDependencies(dependencies).build();
        }
        if (sdkInt >= 28) {
            return LiteNetworkComponents.builder().coreComponent(components).platformDependencies(dependencies).build();
        }
        if (sdkInt >= 26) {
            return NetworkComponents.builder().coreComponent(components).platformDependencies(dependencies).build();
        }
        if (sdkInt >= 25) {
            return DaggerNougatMr1Component.builder().coreComponent(components).platformDependencies(dependencies).build();
        }
        if (sdkInt >= 24) {
            return DaggerConnectivityComponent.builder().coreComponent(components).platformDependencies(dependencies).build();
        }
        // Fallback for every SDK below 24.
        return DaggerAppComponent.builder().coreComponent(components).platformDependencies(dependencies).build();
    }
}
