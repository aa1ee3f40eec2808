/*
 * Supplies the Context held by DownloadManagerDependencies, reading it again on each get and
 * rejecting null through checkNotNullFromProvides; create and provideContext are static entry
 * points for component wiring.
 */
package downloadmanager;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class DownloadContextProvider implements Factory<Context> {

    private final DownloadManagerDependencies component;

    public DownloadContextProvider(DownloadManagerDependencies component) {
        this.component = component;
    }

    @Override
    public Context get() {
        // Delegates to the static method so both paths share one null check.
        return provideContext(component);
    }

    public static Context provideContext(DownloadManagerDependencies component) {
        // Passes component.getContext() through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(component.getContext());
    }

    public static DownloadContextProvider create(DownloadManagerDependencies component) {
        return new DownloadContextProvider(component);
    }
}
