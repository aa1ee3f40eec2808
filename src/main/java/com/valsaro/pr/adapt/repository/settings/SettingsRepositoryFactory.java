/*
 * Provides SettingsRepositoryConnector instances for Dagger from a local and a cached String-keyed
 * Settings store plus a query wrapper around a SettingsSource. The three providers are stored
 * unchanged. get() resolves them on every call and forwards them to newInstance, so each injection
 * receives a new connector.
 */
package com.valsaro.pr.adapt.repository.settings;

import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

import repository.RepositoryQuery;

public final class SettingsRepositoryFactory implements Factory {

    /**
     * Both store providers share one type, so the compiler cannot check that local and cached
     * arrive in the right positions. The order here, in create, in newInstance and in the
     * connector constructor must all match.
     */
    private final Provider<StoreOpener<String, Settings>> localSettingsSource;
    private final Provider<StoreOpener<String, Settings>> cachedSettingsSource;
    private final Provider<RepositoryQuery<SettingsSource>> remoteSource;

    public SettingsRepositoryFactory(
            final Provider<StoreOpener<String, Settings>> localSettingsSource,
            final Provider<StoreOpener<String, Settings>> cachedSettingsSource,
            final Provider<RepositoryQuery<SettingsSource>> remoteSource
    ) {
        this.localSettingsSource = localSettingsSource;
        this.cachedSettingsSource = cachedSettingsSource;
        this.remoteSource = remoteSource;
    }

    public static SettingsRepositoryFactory create(
            final Provider<StoreOpener<String, Settings>> localSettingsSource,
            final Provider<StoreOpener<String, Settings>> cachedSettingsSource,
            final Provider<RepositoryQuery<SettingsSource>> remoteSource
    ) {
        return new SettingsRepositoryFactory(
                localSettingsSource,
                cachedSettingsSource,
                remoteSource
        );
    }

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
     * Resolves the providers in constructor order and delegates to newInstance rather than calling
     * the constructor itself.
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
