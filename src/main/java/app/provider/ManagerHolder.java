package app.provider;

import app.di.AppComponent;

import di.core.CoreComponent;

import session.SessionComponent;

import manager.ManagerRegistry;
import manager.SessionManager;

public class ManagerHolder {
    /**
     * Synchronized, so concurrent first calls run initialize at most once. After that the
     * arguments are ignored and the existing manager is returned.
     */
    public static synchronized SessionManager getOrCreateManager(CoreComponent coreComponent, AppComponent appComponent, SessionComponent sessionComponent) {
        SessionManager manager = ManagerRegistry.getInstance();
        if (manager == null) {
            ManagerRegistry.initialize(coreComponent, appComponent, sessionComponent);
            manager = ManagerRegistry.getInstance();
        }
        return manager;
    }
}
