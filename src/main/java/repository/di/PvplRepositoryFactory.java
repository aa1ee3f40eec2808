/*
 * Adapts InstructionModule.providePvplRepository into a dagger Factory yielding
 * RequestFactory<PvplLocalRepository>, the value RepositoryComponent.pvplSource returns. get
 * resolves a PvplRepositoryConnector, whose own inputs are the Pvpl config opener, local store and
 * data query. It passes that connector to the static provide together with the stored module.
 */
package repository.di;

import app.sync.RequestFactory;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.instruction.PvplLocalRepository;
import com.valsaro.pr.adapt.repository.instruction.PvplRepositoryConnector;

import javax.inject.Provider;

public final class PvplRepositoryFactory implements Factory<RequestFactory<PvplLocalRepository>> {
    private final InstructionModule instructionModule;

    private final Provider<PvplRepositoryConnector> provider;

    public PvplRepositoryFactory(final InstructionModule instructionModule,
                                 final Provider<PvplRepositoryConnector> provider) {
        this.instructionModule = instructionModule;
        this.provider = provider;
    }

    public static PvplRepositoryFactory create(final InstructionModule instructionModule,
                                               final Provider<PvplRepositoryConnector> provider) {
        return new PvplRepositoryFactory(instructionModule, provider);
    }

    public static RequestFactory<PvplLocalRepository> provide(final InstructionModule instructionModule,
                                                              final PvplRepositoryConnector provider) {
        // If the module returns null this throws, so pvplSource never hands out a null request
        // factory.
        return Preconditions.checkNotNullFromProvides(instructionModule.providePvplRepository(provider));
    }

    @Override
    public RequestFactory<PvplLocalRepository> get() {
        return provide(instructionModule, provider.get());
    }
}
