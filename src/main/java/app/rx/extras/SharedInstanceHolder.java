/*
 * Creates the session component on first request and returns the same one afterwards.
 */
package app.rx.extras;

import app.di.AppComponent;
import di.core.CoreComponent;
import session.SessionComponent;
import session.SessionComponentHolder;

public class SharedInstanceHolder {

    /**
     * Synchronized on the class so that two first callers cannot both run init; later calls ignore
     * root and appComponent.
     */
    public synchronized static SessionComponent getOrCreate(CoreComponent root, AppComponent appComponent) {
        SessionComponent component = SessionComponentHolder.get();
        if (component == null) {
            SessionComponentHolder.init(root, appComponent);
            component = SessionComponentHolder.get();
        }
        return component;
    }

}
