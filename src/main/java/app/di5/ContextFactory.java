/*
 * Produces Preferences by passing the Context from its provider to
 * AppModule.provideStorageAdapter. Each get() resolves the Context and calls the module again,
 * with no caching. A null result from the module throws NullPointerException.
 */
package app.di5;

import android.content.Context;

import app.preferences.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Factory<Preferences> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public ContextFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ContextFactory create(AppModule module, Provider<Context> contextProvider) {
        return new ContextFactory(module, contextProvider);
    }

    public static Preferences provideContextService(AppModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideStorageAdapter(context));
    }

    @Override
    public Preferences get() {
        return provideContextService(this.module, this.contextProvider.get());
    }
}
