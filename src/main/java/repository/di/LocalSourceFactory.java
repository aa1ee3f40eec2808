/*
 * Binds StoreProvider<String, InstructionEntity> through RepositoryModule.provideInstructionStore
 * for the instruction side of the graph. get pulls an InstructionStore from its provider and
 * delegates to the static provide. RepositoryComponents reaches this factory only through a
 * DoubleCheck wrapper, so the store provider is built once per component.
 */
package repository.di;

import app.instruction.merge.InstructionEntity;
import app.instruction.merge.InstructionStore;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.source.local.StoreProvider;

import javax.inject.Provider;

public final class LocalSourceFactory implements Factory<StoreProvider<String, InstructionEntity>> {
    private final RepositoryModule repositoryModule;

    private final Provider<InstructionStore> provider;

    public LocalSourceFactory(final RepositoryModule repositoryModule,
                              final Provider<InstructionStore> provider) {
        this.repositoryModule = repositoryModule;
        this.provider = provider;
    }

    public static LocalSourceFactory create(final RepositoryModule repositoryModule,
                                            final Provider<InstructionStore> provider) {
        return new LocalSourceFactory(repositoryModule, provider);
    }

    public static StoreProvider<String, InstructionEntity> provide(final RepositoryModule repositoryModule,
                                                                   final InstructionStore provider) {
        // checkNotNullFromProvides throws if the module returns null, turning a missing store into
        // an error at creation instead of a later NullPointerException.
        return Preconditions.checkNotNullFromProvides(repositoryModule.provideInstructionStore(provider));
    }

    @Override
    public StoreProvider<String, InstructionEntity> get() {
        return provide(repositoryModule, provider.get());
    }
}
