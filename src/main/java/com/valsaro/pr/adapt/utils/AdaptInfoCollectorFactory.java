/*
 * Dagger factory yielding a fresh AdaptInfoCollector on each get, with the Context read from its
 * provider at that moment.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdaptInfoCollectorFactory implements Factory {
    private final Provider<Context> contextProvider;

    public AdaptInfoCollectorFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AdaptInfoCollectorFactory create(Provider<Context> contextProvider) {
        return new AdaptInfoCollectorFactory(contextProvider);
    }

    /**
     * Nothing is cached here: every call, including each get, creates a new collector.
     */
    public static AdaptInfoCollector provide(Context context) {
        return new AdaptInfoCollector(context);
    }

    @Override
    public AdaptInfoCollector get() {
        return provide(contextProvider.get());
    }
}
