package com.valsaro.pr.adapt.repository.ping;

import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import b3.Factory;

import p3.a_2;

import repository.RepositoryQuery;

/**
 * Dagger factory for PingRepositoryFactory; despite the names, this class is the provider and the
 * one it returns is the repository.
 */
public final class PingRepositoryFactory2 implements Factory<PingRepositoryFactory> {

    private final a_2<StoreOpener<String, PendingActions>> localSource;
    private final a_2<RepositoryQuery<PendingActionsSource>> remoteSource;

    public PingRepositoryFactory2(
            final a_2<StoreOpener<String, PendingActions>> localSource,
            final a_2<RepositoryQuery<PendingActionsSource>> remoteSource
    ) {
        super();
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    public static PingRepositoryFactory2 create(
            final a_2<StoreOpener<String, PendingActions>> localSource,
            final a_2<RepositoryQuery<PendingActionsSource>> remoteSource
    ) {
        return new PingRepositoryFactory2(localSource, remoteSource);
    }

    /**
     * Takes already resolved sources, with the local source first and the remote query second.
     */
    public static PingRepositoryFactory newInstance(
            final StoreOpener<String, PendingActions> localSource,
            final RepositoryQuery<PendingActionsSource> remoteSource
    ) {
        return new PingRepositoryFactory(localSource, remoteSource);
    }

    /**
     * Resolves both providers on every call and builds a new instance each time.
     */
    @Override
    public PingRepositoryFactory get() {
        return newInstance(localSource.get(), remoteSource.get());
    }
}
