/*
 * Builds the RequestFactory<InstructionLocalRepository> for the instruction graph by handing an
 * InstructionRepositoryConnector to RepositoryModule.provideInstructionRepository. get resolves
 * the connector from its provider on each call and delegates to the static provide. The module
 * method therefore runs again on every get unless the caller caches the result, as
 * RepositoryComponents does with DoubleCheck.
 */
package repository.di;

import app.sync.RequestFactory;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository;
import com.valsaro.pr.adapt.repository.instruction.InstructionRepositoryConnector;

import javax.inject.Provider;

public final class InstructionRepositoryFactory implements Factory<RequestFactory<InstructionLocalRepository>> {
    private final RepositoryModule repositoryModule;

    private final Provider<InstructionRepositoryConnector> provider;

    public InstructionRepositoryFactory(final RepositoryModule repositoryModule,
                                        final Provider<InstructionRepositoryConnector> provider) {
        this.repositoryModule = repositoryModule;
        this.provider = provider;
    }

    public static InstructionRepositoryFactory create(final RepositoryModule repositoryModule,
                                                      final Provider<InstructionRepositoryConnector> provider) {
        return new InstructionRepositoryFactory(repositoryModule, provider);
    }

    public static RequestFactory<InstructionLocalRepository> provide(final RepositoryModule repositoryModule,
                                                                     final InstructionRepositoryConnector provider) {
        // A null result from provideInstructionRepository is rejected with an exception rather
        // than passed on to callers of instructionSource.
        return Preconditions.checkNotNullFromProvides(repositoryModule.provideInstructionRepository(provider));
    }

    @Override
    public RequestFactory<InstructionLocalRepository> get() {
        return provide(repositoryModule, provider.get());
    }
}
