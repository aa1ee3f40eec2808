/*
 * Supplies PingRepositoryFactory objects to Dagger, built from a local String-keyed PendingActions
 * store and a query wrapper around a PendingActionsSource. get() resolves both providers on each
 * call and forwards them to newInstance, which callers can also use directly when both
 * dependencies are already resolved.
 */
package com.valsaro.pr.adapt.repository.ping;

import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

import repository.RepositoryQuery;

public final class PingRepositoryFactory2 implements Factory<PingRepositoryFactory> {

    private final Provider<StoreOpener<String, PendingActions>> localSource;
    private final Provider<RepositoryQuery<PendingActionsSource>> remoteSource;

    public PingRepositoryFactory2(
            final Provider<StoreOpener<String, PendingActions>> localSource,
            final Provider<RepositoryQuery<PendingActionsSource>> remoteSource
    ) {
        super();
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    public static PingRepositoryFactory2 create(
            final Provider<StoreOpener<String, PendingActions>> localSource,
            final Provider<RepositoryQuery<PendingActionsSource>> remoteSource
    ) {
        return new PingRepositoryFactory2(localSource, remoteSource);
    }

    public static PingRepositoryFactory newInstance(
            final StoreOpener<String, PendingActions> localSource,
            final RepositoryQuery<PendingActionsSource> remoteSource
    ) {
        return new PingRepositoryFactory(localSource, remoteSource);
    }

    /**
     * Each call builds a new PingRepositoryFactory from whatever the two providers return at that
     * moment.
     */
    @Override
    public PingRepositoryFactory get() {
        return newInstance(localSource.get(), remoteSource.get());
    }
}
