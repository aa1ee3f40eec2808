/*
 * Dagger factory that builds a new TelephonyServices from the provider-supplied Context each time
 * get is called.
 */
package com.valsaro.pr.adapt.telephony;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TelephonyServicesFactory implements Factory {
    private final Provider<Context> contextProvider;

    public TelephonyServicesFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static TelephonyServicesFactory create(Provider<Context> contextProvider) {
        return new TelephonyServicesFactory(contextProvider);
    }

    /**
     * Lets callers build the object from an already resolved Context, without a factory instance
     * or providers.
     */
    public static TelephonyServices provide(Context context) {
        return new TelephonyServices(context);
    }

    @Override
    public TelephonyServices get() {
        return provide(contextProvider.get());
    }
}
