/*
 * Keeps one process-wide session component. init builds it on the first call only and ignores
 * later calls, get returns null until init has run, and both methods lock on the class.
 */
package session;

import app.di.AppComponent;

import di.core.CoreComponent;

import util.NullChecks;

public class SessionComponentHolder {

    private static SessionComponent component;
    private static ComponentFactory factory = new ComponentFactory();

    public static synchronized SessionComponent get() {
        return component;
    }

    public static synchronized void init(CoreComponent module, AppComponent appComponent) {
        NullChecks.checkNotNull(module);
        if (component == null) {
            component = factory.create(module, appComponent);
        }
    }
}
