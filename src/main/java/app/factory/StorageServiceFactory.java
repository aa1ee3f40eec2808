package app.factory;

import app.download.model.DownloadStore;

import android.content.Context;

import dagger.internal.Factory;

import download.DownloadManagerApi;

import javax.inject.Provider;

/**
 * Builds a new StorageService on every get call, drawing from three providers.
 */
public final class StorageServiceFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<DownloadManagerApi> clockProvider;
    private final Provider<DownloadStore> dataProvider;

    /**
     * Parameter order is context, data, download manager; the fields are named differently, so
     * keep the mapping as written.
     */
    public StorageServiceFactory(Provider<Context> provider, Provider<DownloadStore> provider2, Provider<DownloadManagerApi> provider3) {
        this.contextProvider = provider;
        this.dataProvider = provider2;
        this.clockProvider = provider3;
    }

    public static StorageServiceFactory create(Provider<Context> provider, Provider<DownloadStore> provider2, Provider<DownloadManagerApi> provider3) {
        return new StorageServiceFactory(provider, provider2, provider3);
    }

    /**
     * Creates a StorageService directly from concrete values, without going through providers.
     */
    public static FileManager newInstance(Context context, DownloadStore data, DownloadManagerApi clock) {
        return new FileManager(context, data, clock);
    }

    @Override
    public FileManager get() {
        // Each dependency is fetched afresh from its provider on every call.
        return newInstance(this.contextProvider.get(), this.dataProvider.get(), this.clockProvider.get());
    }
}
