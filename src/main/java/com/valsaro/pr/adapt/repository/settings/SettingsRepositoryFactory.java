package com.valsaro.pr.adapt.repository.settings;

import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;

import p3.a_2;

import repository.RepositoryQuery;

/**
 * Dagger factory for the settings connector; providers are resolved only when get is called.
 */
public final class SettingsRepositoryFactory implements Factory {

    /**
     * Local and cached sources share one type, so their order must stay the same in every
     * signature here.
     */
    private final a_2<StoreOpener<String, Settings>> localSettingsSource;
    private final a_2<StoreOpener<String, Settings>> cachedSettingsSource;
    private final a_2<RepositoryQuery<SettingsSource>> remoteSource;

    public SettingsRepositoryFactory(
            final a_2<StoreOpener<String, Settings>> localSettingsSource,
            final a_2<StoreOpener<String, Settings>> cachedSettingsSource,
            final a_2<RepositoryQuery<SettingsSource>> remoteSource
    ) {
        this.localSettingsSource = localSettingsSource;
        this.cachedSettingsSource = cachedSettingsSource;
        this.remoteSource = remoteSource;
    }

    public static SettingsRepositoryFactory create(
            final a_2<StoreOpener<String, Settings>> localSettingsSource,
            final a_2<StoreOpener<String, Settings>> cachedSettingsSource,
            final a_2<RepositoryQuery<SettingsSource>> remoteSource
    ) {
        return new SettingsRepositoryFactory(
                localSettingsSource,
                cachedSettingsSource,
                remoteSource
        );
    }

    /**
     * Creates a connector from resolved sources, passing the arguments in constructor order.
     */
    public static SettingsRepositoryConnector newInstance(
            final StoreOpener<String, Settings> localSettingsSource,
            final StoreOpener<String, Settings> cachedSettingsSource,
            final RepositoryQuery<SettingsSource> remoteSource
    ) {
        return new SettingsRepositoryConnector(
                localSettingsSource,
                cachedSettingsSource,
                remoteSource
        );
    }

    /**
     * Each call builds a new connector from freshly resolved providers.
     */
    @Override
    public SettingsRepositoryConnector get() {
        return newInstance(
                localSettingsSource.get(),
                cachedSettingsSource.get(),
                remoteSource.get()
        );
    }
}
