package app.storage.wiring;

import android.content.Context;
import app.services.DeviceDetector;
import b3.f_2;
import p3.a_2;

/**
 * Builds a new IconPlacer from a context and a DeviceDetector.
 */
public final class ContextStoreFactory implements f_2<IconPlacer> {
    private final a_2<Context> contextProvider;

    private final a_2<DeviceDetector> storeProvider;

    public ContextStoreFactory(
            a_2<Context> contextProvider,
            a_2<DeviceDetector> storeProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public IconPlacer get() {
        // Both providers are asked on each call, so every get returns a new IconPlacer.
        return provide(contextProvider.get(), storeProvider.get());
    }

    public static ContextStoreFactory create(
            a_2<Context> contextProvider,
            a_2<DeviceDetector> storeProvider) {
        return new ContextStoreFactory(contextProvider, storeProvider);
    }

    public static IconPlacer provide(Context context, DeviceDetector store) {
        return new IconPlacer(context, store);
    }
}
