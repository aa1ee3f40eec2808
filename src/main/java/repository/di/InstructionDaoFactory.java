/*
 * Turns RepositoryModule.provideInstructionQuery into a dagger Factory that yields a
 * RepositoryQuery<InstructionSource> from an InstructionCloudRepository. The component holds an
 * instance made by create and calls get. get pulls a repository from the provider on every call
 * and passes it, with the stored module, to the static provide.
 */
package repository.di;

import app.instruction.InstructionCloudRepository;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.instruction.InstructionSource;

import javax.inject.Provider;

import repository.RepositoryQuery;

public final class InstructionDaoFactory implements Factory<RepositoryQuery<InstructionSource>> {
    private final RepositoryModule repositoryModule;

    private final Provider<InstructionCloudRepository> provider;

    public InstructionDaoFactory(final RepositoryModule repositoryModule,
                                 final Provider<InstructionCloudRepository> provider) {
        this.repositoryModule = repositoryModule;
        this.provider = provider;
    }

    public static InstructionDaoFactory create(final RepositoryModule repositoryModule,
                                               final Provider<InstructionCloudRepository> provider) {
        return new InstructionDaoFactory(repositoryModule, provider);
    }

    public static RepositoryQuery<InstructionSource> provide(final RepositoryModule repositoryModule,
                                                             final InstructionCloudRepository provider) {
        // checkNotNullFromProvides throws if the module method returns null, so a null query fails
        // here instead of at its first use.
        return Preconditions.checkNotNullFromProvides(repositoryModule.provideInstructionQuery(provider));
    }

    @Override
    public RepositoryQuery<InstructionSource> get() {
        return provide(repositoryModule, provider.get());
    }
}
