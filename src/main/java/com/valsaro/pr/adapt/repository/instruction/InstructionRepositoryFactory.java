/*
 * Dagger factory that assembles an InstructionRepositoryConnector from three dependencies: a
 * String-keyed store of single InstructionEntity values, a String-keyed store of InstructionEntity
 * lists, and a RepositoryQuery over InstructionSource. create keeps the three Providers; each
 * get() reads one value from every Provider and passes them, in that order, through
 * createRepository, which only calls the connector's constructor.
 */
package com.valsaro.pr.adapt.repository.instruction;

import app.instruction.merge.InstructionEntity;

import com.valsaro.pr.adapt.repository.source.local.StoreListProvider;
import com.valsaro.pr.adapt.repository.source.local.StoreProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import repository.RepositoryQuery;

import java.util.List;

public final class InstructionRepositoryFactory implements Factory {
    /**
     * Supplies the single-entity InstructionEntity store, passed as the connector's first
     * argument.
     */
    private final Provider<StoreProvider<String, InstructionEntity>> localDaoProvider;
    /**
     * Supplies the store whose values are whole lists of InstructionEntity, passed second.
     */
    private final Provider<StoreListProvider<String, List<InstructionEntity>>> remoteDaoProvider;
    /**
     * Supplies the RepositoryQuery wrapping InstructionSource, passed third.
     */
    private final Provider<RepositoryQuery<InstructionSource>> serviceProvider;

    public InstructionRepositoryFactory(Provider<StoreProvider<String, InstructionEntity>> provider,
                                        Provider<StoreListProvider<String, List<InstructionEntity>>> provider2,
                                        Provider<RepositoryQuery<InstructionSource>> provider3) {
        this.localDaoProvider = provider;
        this.remoteDaoProvider = provider2;
        this.serviceProvider = provider3;
    }

    public static InstructionRepositoryFactory create(Provider<StoreProvider<String, InstructionEntity>> provider,
                                                      Provider<StoreListProvider<String, List<InstructionEntity>>> provider2,
                                                      Provider<RepositoryQuery<InstructionSource>> provider3) {
        return new InstructionRepositoryFactory(provider, provider2, provider3);
    }

    /**
     * Static, so code that already holds all three instances can build a connector without
     * Providers; get() also goes through here.
     */
    public static InstructionRepositoryConnector createRepository(StoreProvider<String, InstructionEntity> storeProvider,
                                                                  StoreListProvider<String, List<InstructionEntity>> storeListProvider,
                                                                  RepositoryQuery<InstructionSource> repositoryQuery) {
        InstructionRepositoryConnector instance = new InstructionRepositoryConnector(storeProvider, storeListProvider, repositoryQuery);
        return instance;
    }

    @Override
    public InstructionRepositoryConnector get() {
        // Built afresh on every call with nothing cached, so any sharing of the three inputs comes
        // from the Providers, not from this class.
        InstructionRepositoryConnector instance = InstructionRepositoryFactory.createRepository(this.localDaoProvider.get(), this.remoteDaoProvider.get(), this.serviceProvider.get());
        return instance;
    }
}
