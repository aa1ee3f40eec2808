package com.valsaro.pr.adapt.repository.instruction;

import app.instruction.merge.InstructionEntity;
import dagger.internal.Factory;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;
import com.valsaro.pr.adapt.repository.source.local.StoreProvider;
import javax.inject.Provider;
import repository.RepositoryQuery;

/**
 * Builds a new PvplRepositoryConnector on every get().
 */
public final class PvplRepositoryConnectorFactory implements Factory<PvplRepositoryConnector> {
    private final Provider<StoreOpener<String, PvplConfig>> configLocalSourceProvider;

    private final Provider<StoreProvider<String, InstructionEntity>> instructionLocalSourceProvider;

    private final Provider<RepositoryQuery<PvplDataSource>> cloudSourceProvider;

    public PvplRepositoryConnectorFactory(Provider<StoreOpener<String, PvplConfig>> configLocalSourceProvider, Provider<StoreProvider<String, InstructionEntity>> instructionLocalSourceProvider, Provider<RepositoryQuery<PvplDataSource>> cloudSourceProvider) {
        this.configLocalSourceProvider = configLocalSourceProvider;
        this.instructionLocalSourceProvider = instructionLocalSourceProvider;
        this.cloudSourceProvider = cloudSourceProvider;
    }

    public static PvplRepositoryConnectorFactory create(Provider<StoreOpener<String, PvplConfig>> configLocalSourceProvider, Provider<StoreProvider<String, InstructionEntity>> instructionLocalSourceProvider, Provider<RepositoryQuery<PvplDataSource>> cloudSourceProvider) {
        return new PvplRepositoryConnectorFactory(configLocalSourceProvider, instructionLocalSourceProvider, cloudSourceProvider);
    }

    public static PvplRepositoryConnector newInstance(StoreOpener<String, PvplConfig> configLocalSource, StoreProvider<String, InstructionEntity> instructionLocalSource, RepositoryQuery<PvplDataSource> cloudSource) {
        return new PvplRepositoryConnector(configLocalSource, instructionLocalSource, cloudSource);
    }

    @Override
    public PvplRepositoryConnector get() {
        return newInstance(configLocalSourceProvider.get(), instructionLocalSourceProvider.get(), cloudSourceProvider.get());
    }
}
