/*
 * Supplies the legacy instruction store, a StoreListProvider keyed by String whose values are
 * lists of InstructionEntity. It does this by passing an InstructionLegacySource to
 * RepositoryModule.provideLegacyInstructionStore. Each get resolves the legacy source from its
 * provider and delegates to the static provide. RepositoryComponents wraps this factory in
 * DoubleCheck, so the module method runs once per component.
 */
package repository.di;

import app.instruction.merge.InstructionEntity;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.instruction.local.InstructionLegacySource;
import com.valsaro.pr.adapt.repository.source.local.StoreListProvider;

import java.util.List;

import javax.inject.Provider;

public final class LegacySourceFactory implements Factory<StoreListProvider<String, List<InstructionEntity>>> {
    private final RepositoryModule repositoryModule;

    private final Provider<InstructionLegacySource> provider;

    public LegacySourceFactory(final RepositoryModule repositoryModule,
                               final Provider<InstructionLegacySource> provider) {
        this.repositoryModule = repositoryModule;
        this.provider = provider;
    }

    public static LegacySourceFactory create(final RepositoryModule repositoryModule,
                                             final Provider<InstructionLegacySource> provider) {
        return new LegacySourceFactory(repositoryModule, provider);
    }

    public static StoreListProvider<String, List<InstructionEntity>> provide(final RepositoryModule repositoryModule,
                                                                             final InstructionLegacySource provider) {
        // Throws instead of returning when the module yields null, so consumers such as the
        // instruction connector never receive a null list store.
        return Preconditions.checkNotNullFromProvides(repositoryModule.provideLegacyInstructionStore(provider));
    }

    @Override
    public StoreListProvider<String, List<InstructionEntity>> get() {
        return provide(repositoryModule, provider.get());
    }
}
