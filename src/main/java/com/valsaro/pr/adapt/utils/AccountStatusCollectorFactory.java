/*
 * Dagger factory yielding a fresh AccountStatusCollector on each get, with the Context read from
 * its provider at that moment rather than at construction.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AccountStatusCollectorFactory implements Factory {
    /**
     * Held as a provider, not a Context, so resolution waits until get runs.
     */
    private final Provider<Context> contextProvider;

    public AccountStatusCollectorFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AccountStatusCollectorFactory create(Provider<Context> contextProvider) {
        return new AccountStatusCollectorFactory(contextProvider);
    }

    public static AccountStatusCollector provide(Context context) {
        return new AccountStatusCollector(context);
    }

    @Override
    public AccountStatusCollector get() {
        return provide(contextProvider.get());
    }
}
