/*
 * Dagger factory that builds a WorkScheduler from a Context. get takes the Context from its
 * Provider and passes it to createEngine, which constructs a new WorkScheduler on every call.
 * create is a static shortcut for the constructor.
 */
package com.valsaro.pr.adapt.engine;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for creating instances of {@link WorkScheduler} component.
 */
public final class AdaptEngineFactory implements Factory<WorkScheduler> {

    private final Provider<Context> contextProvider;

    public AdaptEngineFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public WorkScheduler get() {
        return createEngine(contextProvider.get());
    }

    public static AdaptEngineFactory create(Provider<Context> contextProvider) {
        return new AdaptEngineFactory(contextProvider);
    }

    public static WorkScheduler createEngine(Context context) {
        return new WorkScheduler(context);
    }
}
