/*
 * Builds MetadataRepositoryConnector instances for Dagger from four providers: two String-keyed
 * Metadata stores, one InstalledPackages store and a query wrapper around a MetadataWriter. The
 * factory only holds the providers. get() resolves each provider and passes the results to
 * newInstance, so every call yields a new connector. Whether the underlying stores and writer are
 * shared between connectors depends on how each provider is scoped.
 */
package com.valsaro.pr.adapt.repository.metadata;

import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

import repository.RepositoryQuery;

public final class MetadataRepositoryFactory implements Factory {

    /**
     * The local and cached metadata providers have the same type, so only argument position tells
     * them apart. Swapping them in the constructor, create or newInstance still compiles but gives
     * the connector the wrong store.
     */
    private final Provider<StoreOpener<String, Metadata>> localMetadataSource;
    private final Provider<StoreOpener<String, Metadata>> cachedMetadataSource;
    private final Provider<StoreOpener<String, InstalledPackages>> installedPackagesSource;
    private final Provider<RepositoryQuery<MetadataWriter>> remoteSource;

    public MetadataRepositoryFactory(
            final Provider<StoreOpener<String, Metadata>> localMetadataSource,
            final Provider<StoreOpener<String, Metadata>> cachedMetadataSource,
            final Provider<StoreOpener<String, InstalledPackages>> installedPackagesSource,
            final Provider<RepositoryQuery<MetadataWriter>> remoteSource
    ) {
        super();
        this.localMetadataSource = localMetadataSource;
        this.cachedMetadataSource = cachedMetadataSource;
        this.installedPackagesSource = installedPackagesSource;
        this.remoteSource = remoteSource;
    }

    public static MetadataRepositoryFactory create(
            final Provider<StoreOpener<String, Metadata>> localMetadataSource,
            final Provider<StoreOpener<String, Metadata>> cachedMetadataSource,
            final Provider<StoreOpener<String, InstalledPackages>> installedPackagesSource,
            final Provider<RepositoryQuery<MetadataWriter>> remoteSource
    ) {
        return new MetadataRepositoryFactory(
                localMetadataSource,
                cachedMetadataSource,
                installedPackagesSource,
                remoteSource
        );
    }

    public static MetadataRepositoryConnector newInstance(
            final StoreOpener<String, Metadata> localMetadataSource,
            final StoreOpener<String, Metadata> cachedMetadataSource,
            final StoreOpener<String, InstalledPackages> installedPackagesSource,
            final RepositoryQuery<MetadataWriter> remoteSource
    ) {
        return new MetadataRepositoryConnector(
                localMetadataSource,
                cachedMetadataSource,
                installedPackagesSource,
                remoteSource
        );
    }

    /**
     * Resolves the providers in constructor order and builds the connector through newInstance, so
     * direct construction and injection produce identically wired connectors.
     */
    @Override
    public MetadataRepositoryConnector get() {
        return newInstance(
                localMetadataSource.get(),
                cachedMetadataSource.get(),
                installedPackagesSource.get(),
                remoteSource.get()
        );
    }
}
