package app.factory;

import app.download.model.DownloadStore;

import android.content.Context;

import b3.f_2;

import download.DownloadManagerApi;

import p3.a_2;

/**
 * Builds a new StorageService on every get call, drawing from three providers.
 */
public final class StorageServiceFactory implements f_2 {
    private final a_2<Context> contextProvider;
    private final a_2<DownloadManagerApi> clockProvider;
    private final a_2<DownloadStore> dataProvider;

    /**
     * Parameter order is context, data, download manager; the fields are named differently, so
     * keep the mapping as written.
     */
    public StorageServiceFactory(a_2<Context> provider, a_2<DownloadStore> provider2, a_2<DownloadManagerApi> provider3) {
        this.contextProvider = provider;
        this.dataProvider = provider2;
        this.clockProvider = provider3;
    }

    public static StorageServiceFactory create(a_2<Context> provider, a_2<DownloadStore> provider2, a_2<DownloadManagerApi> provider3) {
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
