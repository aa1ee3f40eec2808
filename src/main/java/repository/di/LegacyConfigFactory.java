/*
 * Wraps InstructionModule.providePvplQuery as a dagger Factory for
 * RepositoryQuery<PvplDataSource>, fed by a PvplCloudRepository. get takes a repository from the
 * provider each time and forwards it to the static provide, together with the module held since
 * construction.
 */
package repository.di;

import app.instruction.PvplCloudRepository;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.instruction.PvplDataSource;

import javax.inject.Provider;

import repository.RepositoryQuery;

public final class LegacyConfigFactory implements Factory<RepositoryQuery<PvplDataSource>> {
    private final InstructionModule instructionModule;

    private final Provider<PvplCloudRepository> provider;

    public LegacyConfigFactory(final InstructionModule instructionModule,
                               final Provider<PvplCloudRepository> provider) {
        this.instructionModule = instructionModule;
        this.provider = provider;
    }

    public static LegacyConfigFactory create(final InstructionModule instructionModule,
                                             final Provider<PvplCloudRepository> provider) {
        return new LegacyConfigFactory(instructionModule, provider);
    }

    public static RepositoryQuery<PvplDataSource> provide(final InstructionModule instructionModule,
                                                          final PvplCloudRepository provider) {
        // The module may not return null: checkNotNullFromProvides throws, so a broken binding
        // surfaces as soon as the Pvpl query is first requested rather than later at use.
        return Preconditions.checkNotNullFromProvides(instructionModule.providePvplQuery(provider));
    }

    @Override
    public RepositoryQuery<PvplDataSource> get() {
        return provide(instructionModule, provider.get());
    }
}
