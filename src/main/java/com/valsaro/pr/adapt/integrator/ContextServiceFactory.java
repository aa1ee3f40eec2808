package com.valsaro.pr.adapt.integrator;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Each get() returns a new IntegratorBroadcaster; broadcasters are not shared between callers.
 */
public final class ContextServiceFactory implements f_2 {
    private final a_2<Context> contextProvider;

    public ContextServiceFactory(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public IntegratorBroadcaster get() {
        return newInstance(contextProvider.get());
    }

    public static ContextServiceFactory create(a_2<Context> contextProvider) {
        return new ContextServiceFactory(contextProvider);
    }

    /**
     * Builds without a provider.
     */
    public static IntegratorBroadcaster newInstance(Context context) {
        return new IntegratorBroadcaster(context);
    }
}
