/*
 * Produces the StoreOpener<String, PvplConfig> used by the Pvpl connector by passing a
 * PvplConfigStore to InstructionModule.providePvplConfigStore. Each get resolves the config store
 * from its provider and calls the static provide with the module stored at construction. Any
 * caching across calls is left to the caller.
 */
package repository.di;

import app.instruction.merge.PvplConfigStore;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.instruction.PvplConfig;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import javax.inject.Provider;

public final class PvplConfigFactory implements Factory<StoreOpener<String, PvplConfig>> {
    private final InstructionModule instructionModule;

    private final Provider<PvplConfigStore> provider;

    public PvplConfigFactory(final InstructionModule instructionModule,
                             final Provider<PvplConfigStore> provider) {
        this.instructionModule = instructionModule;
        this.provider = provider;
    }

    public static PvplConfigFactory create(final InstructionModule instructionModule,
                                           final Provider<PvplConfigStore> provider) {
        return new PvplConfigFactory(instructionModule, provider);
    }

    public static StoreOpener<String, PvplConfig> provide(final InstructionModule instructionModule,
                                                          final PvplConfigStore provider) {
        // Rejects a null opener from the module with an exception rather than returning it to the
        // connector.
        return Preconditions.checkNotNullFromProvides(instructionModule.providePvplConfigStore(provider));
    }

    @Override
    public StoreOpener<String, PvplConfig> get() {
        return provide(instructionModule, provider.get());
    }
}
