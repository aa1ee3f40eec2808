/*
 * Dagger factory that builds a new IconPlacer from a Context and a DeviceDetector, both read from
 * providers each time get runs.
 */
package app.storage.wiring;

import android.content.Context;
import app.services.DeviceDetector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextStoreFactory implements Factory<IconPlacer> {
    private final Provider<Context> contextProvider;

    private final Provider<DeviceDetector> storeProvider;

    public ContextStoreFactory(
            Provider<Context> contextProvider,
            Provider<DeviceDetector> storeProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    /**
     * No caching: two get calls give two IconPlacer instances, each built from whatever the
     * providers return at that moment.
     */
    @Override
    public IconPlacer get() {
        return provide(contextProvider.get(), storeProvider.get());
    }

    public static ContextStoreFactory create(
            Provider<Context> contextProvider,
            Provider<DeviceDetector> storeProvider) {
        return new ContextStoreFactory(contextProvider, storeProvider);
    }

    /**
     * Static form usable without a factory instance; get delegates here.
     */
    public static IconPlacer provide(Context context, DeviceDetector store) {
        return new IconPlacer(context, store);
    }
}
