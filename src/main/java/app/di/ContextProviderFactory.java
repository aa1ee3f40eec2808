package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provider that reads the Context from the module on every get call.
 */
public final class ContextProviderFactory implements Factory {
    private final ContextModule module;

    public ContextProviderFactory(ContextModule module) {
        this.module = module;
    }

    public static ContextProviderFactory create(ContextModule module) {
        return new ContextProviderFactory(module);
    }

    public static Context provideContext(ContextModule module) {
        // Passes the module's context through a check before it is handed out.
        return Preconditions.checkNotNullFromProvides(module.getContext());
    }

    @Override
    public Context get() {
        return provideContext(this.module);
    }
}
