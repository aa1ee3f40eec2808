/*
 * Dagger factory creating a new DeviceState from the provider-supplied Context on every get call.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceStateFactory implements Factory {
    private final Provider<Context> contextProvider;

    public DeviceStateFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static DeviceStateFactory create(Provider<Context> contextProvider) {
        return new DeviceStateFactory(contextProvider);
    }

    /**
     * Static builder usable without a factory; takes an already resolved Context.
     */
    public static DeviceState provide(Context context) {
        return new DeviceState(context);
    }

    @Override
    public DeviceState get() {
        return provide(contextProvider.get());
    }
}
