/*
 * Binds StoreProvider<String, InstructionEntity> through
 * InstructionModule.provideInstructionStore, taking an InstructionStore from its provider on each
 * get. It yields the same type as LocalSourceFactory but goes through InstructionModule.
 * RepositoryComponents builds both from one InstructionStore provider, giving this one to the Pvpl
 * connector and the other to the instruction connector.
 */
package repository.di;

import app.instruction.merge.InstructionEntity;
import app.instruction.merge.InstructionStore;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.source.local.StoreProvider;

import javax.inject.Provider;

public final class LocalConfigFactory implements Factory<StoreProvider<String, InstructionEntity>> {
    private final InstructionModule instructionModule;

    private final Provider<InstructionStore> provider;

    public LocalConfigFactory(final InstructionModule instructionModule,
                              final Provider<InstructionStore> provider) {
        this.instructionModule = instructionModule;
        this.provider = provider;
    }

    public static LocalConfigFactory create(final InstructionModule instructionModule,
                                            final Provider<InstructionStore> provider) {
        return new LocalConfigFactory(instructionModule, provider);
    }

    public static StoreProvider<String, InstructionEntity> provide(final InstructionModule instructionModule,
                                                                   final InstructionStore provider) {
        // A null from the module raises an exception here, so the Pvpl side never holds a null
        // local source.
        return Preconditions.checkNotNullFromProvides(instructionModule.provideInstructionStore(provider));
    }

    @Override
    public StoreProvider<String, InstructionEntity> get() {
        return provide(instructionModule, provider.get());
    }
}
