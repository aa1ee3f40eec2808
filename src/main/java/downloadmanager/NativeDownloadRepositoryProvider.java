/*
 * Produces a DownloadManagerApi: each get takes a NativeDownloadManager from its provider and
 * passes it to DownloadManagerDependencies.getDownloadManagerApi, rejecting a null result through
 * checkNotNullFromProvides. The static provideRepository and create let component wiring reach the
 * same logic with or without an instance. In DaggerDownloadManagerComponent its output feeds
 * StorageServiceFactory together with the DownloadStore.
 */
package downloadmanager;

import com.valsaro.pr.adapt.downloadmanager.remote.NativeDownloadManager;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import download.DownloadManagerApi;

import javax.inject.Provider;

public final class NativeDownloadRepositoryProvider implements Factory<DownloadManagerApi> {

    private final DownloadManagerDependencies component;

    /**
     * Not cached here; every get calls it once before delegating.
     */
    private final Provider<NativeDownloadManager> nativeDownloadManager;

    public NativeDownloadRepositoryProvider(
            DownloadManagerDependencies component,
            Provider<NativeDownloadManager> nativeDownloadManager) {
        this.component = component;
        this.nativeDownloadManager = nativeDownloadManager;
    }

    @Override
    public DownloadManagerApi get() {
        return provideRepository(component, nativeDownloadManager.get());
    }

    public static DownloadManagerApi provideRepository(
            DownloadManagerDependencies component, NativeDownloadManager nativeDownloadManager) {
        // The dependency's result is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(
                component.getDownloadManagerApi(nativeDownloadManager));
    }

    public static NativeDownloadRepositoryProvider create(
            DownloadManagerDependencies component,
            Provider<NativeDownloadManager> nativeDownloadManager) {
        return new NativeDownloadRepositoryProvider(component, nativeDownloadManager);
    }
}
