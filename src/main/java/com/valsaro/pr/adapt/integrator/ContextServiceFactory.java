/*
 * Builds IntegratorBroadcaster objects for injection. get pulls a Context from the stored provider
 * and passes it to newInstance, which constructs a new broadcaster on every call with no caching.
 */
package com.valsaro.pr.adapt.integrator;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextServiceFactory implements Factory {
    private final Provider<Context> contextProvider;

    public ContextServiceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public IntegratorBroadcaster get() {
        return newInstance(contextProvider.get());
    }

    public static ContextServiceFactory create(Provider<Context> contextProvider) {
        return new ContextServiceFactory(contextProvider);
    }

    public static IntegratorBroadcaster newInstance(Context context) {
        return new IntegratorBroadcaster(context);
    }
}
