/*
 * Returns ManagerRegistry's AppGraph, initializing the registry from the three components on first
 * use.
 */
package app.provider;

import app.di.AppComponent;

import di.core.CoreComponent;

import session.SessionComponent;

import manager.ManagerRegistry;
import graph.AppGraph;

public class ManagerHolder {
    /**
     * Synchronized on the class, so two callers here cannot both see null and initialize twice.
     */
    public static synchronized AppGraph getOrCreateManager(CoreComponent coreComponent, AppComponent appComponent, SessionComponent sessionComponent) {
        AppGraph manager = ManagerRegistry.getInstance();
        if (manager == null) {
            ManagerRegistry.initialize(coreComponent, appComponent, sessionComponent);
            manager = ManagerRegistry.getInstance();
        }
        return manager;
    }
}
