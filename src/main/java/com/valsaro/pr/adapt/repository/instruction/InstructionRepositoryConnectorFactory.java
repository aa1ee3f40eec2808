package com.valsaro.pr.adapt.repository.instruction;

import app.instruction.merge.InstructionEntity;
import dagger.internal.Factory;
import com.valsaro.pr.adapt.repository.source.local.StoreListProvider;
import com.valsaro.pr.adapt.repository.source.local.StoreProvider;
import java.util.List;
import javax.inject.Provider;
import repository.RepositoryQuery;

/**
 * Builds a new InstructionRepositoryConnector on every get().
 */
public final class InstructionRepositoryConnectorFactory implements Factory<InstructionRepositoryConnector> {
    private final Provider<StoreProvider<String, InstructionEntity>> localSourceProvider;

    private final Provider<StoreListProvider<String, List<InstructionEntity>>> legacySourceProvider;

    private final Provider<RepositoryQuery<InstructionSource>> cloudSourceProvider;

    public InstructionRepositoryConnectorFactory(Provider<StoreProvider<String, InstructionEntity>> localSourceProvider, Provider<StoreListProvider<String, List<InstructionEntity>>> legacySourceProvider, Provider<RepositoryQuery<InstructionSource>> cloudSourceProvider) {
        this.localSourceProvider = localSourceProvider;
        this.legacySourceProvider = legacySourceProvider;
        this.cloudSourceProvider = cloudSourceProvider;
    }

    public static InstructionRepositoryConnectorFactory create(Provider<StoreProvider<String, InstructionEntity>> localSourceProvider, Provider<StoreListProvider<String, List<InstructionEntity>>> legacySourceProvider, Provider<RepositoryQuery<InstructionSource>> cloudSourceProvider) {
        return new InstructionRepositoryConnectorFactory(localSourceProvider, legacySourceProvider, cloudSourceProvider);
    }

    public static InstructionRepositoryConnector newInstance(StoreProvider<String, InstructionEntity> localSource, StoreListProvider<String, List<InstructionEntity>> legacySource, RepositoryQuery<InstructionSource> cloudSource) {
        return new InstructionRepositoryConnector(localSource, legacySource, cloudSource);
    }

    @Override
    public InstructionRepositoryConnector get() {
        return newInstance(localSourceProvider.get(), legacySourceProvider.get(), cloudSourceProvider.get());
    }
}
