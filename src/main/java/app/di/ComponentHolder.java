package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

/**
 * Process-wide holder for the single AppComponent.
 */
public class ComponentHolder {
    private static AppComponent component = null;
    private static ComponentFactory factory = new ComponentFactory();

    /**
     * Returns null until initialize has run.
     */
    public static AppComponent getComponent() {
        return component;
    }

    /**
     * Synchronized so that concurrent first calls build only one component; later calls are
     * ignored even if their arguments differ.
     */
    public static synchronized void initialize(di.core.CoreComponent dependencies, Context context) {
        Preconditions.checkNotNull(dependencies);
        Preconditions.checkNotNull(context);
        if (component == null) {
            component = factory.buildComponent(dependencies, context);
        }
    }
}
