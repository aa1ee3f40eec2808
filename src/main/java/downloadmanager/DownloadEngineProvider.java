/*
 * Produces a DownloadStore by first getting a RoomDownloadStore from its provider and then asking
 * DownloadManagerDependencies for the engine built around it, rejecting a null result. Nothing is
 * cached here: each get pulls the RoomDownloadStore again, and in DaggerDownloadManagerComponent
 * that provider is not wrapped in DoubleCheck.
 */
package downloadmanager;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import app.download.model.DownloadStore;
import app.download.model.RoomDownloadStore;

import javax.inject.Provider;

public final class DownloadEngineProvider implements Factory<DownloadStore> {

    private final DownloadManagerDependencies component;

    /**
     * Called once per get; the store it returns is handed straight to provideEngine.
     */
    private final Provider<RoomDownloadStore> downloadConfigProvider;

    public DownloadEngineProvider(
            DownloadManagerDependencies component,
            Provider<RoomDownloadStore> downloadConfigProvider) {
        this.component = component;
        this.downloadConfigProvider = downloadConfigProvider;
    }

    @Override
    public DownloadStore get() {
        return provideEngine(component, downloadConfigProvider.get());
    }

    public static DownloadStore provideEngine(
            DownloadManagerDependencies component, RoomDownloadStore downloadConfig) {
        // The dependency's engine is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(component.getDownloadEngine(downloadConfig));
    }

    public static DownloadEngineProvider create(
            DownloadManagerDependencies component,
            Provider<RoomDownloadStore> downloadConfigProvider) {
        return new DownloadEngineProvider(component, downloadConfigProvider);
    }
}
