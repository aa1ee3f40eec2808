/*
 * Dagger factory that assembles a PvplRepositoryConnector from a String-keyed StoreOpener of
 * PvplConfig, a String-keyed store of InstructionEntity values and a RepositoryQuery over
 * PvplDataSource. create keeps the three Providers; each get() reads one value from every Provider
 * and passes them, in that order, through createRepository, which only calls the connector's
 * constructor.
 */
package com.valsaro.pr.adapt.repository.instruction;

import app.instruction.merge.InstructionEntity;

import com.valsaro.pr.adapt.repository.source.local.StoreOpener;
import com.valsaro.pr.adapt.repository.source.local.StoreProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import repository.RepositoryQuery;

public final class PvplRepositoryFactory implements Factory {
    /**
     * Supplies the opener for the PvplConfig store, passed as the connector's first argument.
     */
    private final Provider<StoreOpener<String, PvplConfig>> configDaoProvider;
    /**
     * Supplies the InstructionEntity store, passed second.
     */
    private final Provider<StoreProvider<String, InstructionEntity>> localDaoProvider;
    /**
     * Supplies the RepositoryQuery wrapping PvplDataSource, passed third.
     */
    private final Provider<RepositoryQuery<PvplDataSource>> serviceProvider;

    public PvplRepositoryFactory(Provider<StoreOpener<String, PvplConfig>> provider,
                                 Provider<StoreProvider<String, InstructionEntity>> provider2,
                                 Provider<RepositoryQuery<PvplDataSource>> provider3) {
        this.configDaoProvider = provider;
        this.localDaoProvider = provider2;
        this.serviceProvider = provider3;
    }

    public static PvplRepositoryFactory create(Provider<StoreOpener<String, PvplConfig>> provider,
                                               Provider<StoreProvider<String, InstructionEntity>> provider2,
                                               Provider<RepositoryQuery<PvplDataSource>> provider3) {
        return new PvplRepositoryFactory(provider, provider2, provider3);
    }

    /**
     * Static, so callers that already hold all three instances can build a connector without going
     * through Providers.
     */
    public static PvplRepositoryConnector createRepository(StoreOpener<String, PvplConfig> storeOpener,
                                                  StoreProvider<String, InstructionEntity> storeProvider,
                                                  RepositoryQuery<PvplDataSource> repositoryQuery) {
        PvplRepositoryConnector instance = new PvplRepositoryConnector(storeOpener, storeProvider, repositoryQuery);
        return instance;
    }

    @Override
    public PvplRepositoryConnector get() {
        // Nothing is cached here, so each call yields a new connector; whether its inputs are
        // shared depends only on the three Providers.
        PvplRepositoryConnector instance = PvplRepositoryFactory.createRepository(this.configDaoProvider.get(), this.localDaoProvider.get(), this.serviceProvider.get());
        return instance;
    }
}
