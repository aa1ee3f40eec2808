package com.valsaro.pr.adapt.utils;

import android.content.Context;

import injection.InstanceFactory;
import provision.InstanceProvider;

/**
 * Builds a new AccountStatusCollector from the current context on every get() call.
 */
public final class AccountStatusCollectorFactory implements InstanceFactory {
    private final InstanceProvider<Context> contextProvider;

    public AccountStatusCollectorFactory(InstanceProvider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AccountStatusCollectorFactory create(InstanceProvider<Context> contextProvider) {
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
