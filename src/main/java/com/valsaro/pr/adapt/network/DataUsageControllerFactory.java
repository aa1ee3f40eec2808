/*
 * Dagger factory whose get() builds a new ApnController from a Context and a DeviceManager, each
 * pulled from its provider at call time; newInstance does the same from ready objects.
 */
package com.valsaro.pr.adapt.network;

import android.content.Context;

import providers.DeviceManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DataUsageControllerFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<DeviceManager> statsProvider;

    public DataUsageControllerFactory(Provider<Context> contextProvider2, Provider<DeviceManager> statsProvider2) {
        this.contextProvider = contextProvider2;
        this.statsProvider = statsProvider2;
    }

    public static DataUsageControllerFactory create(Provider<Context> contextProvider2, Provider<DeviceManager> statsProvider2) {
        return new DataUsageControllerFactory(contextProvider2, statsProvider2);
    }

    /**
     * The product is an ApnController, with the context passed first and the DeviceManager second.
     */
    public static ApnController newInstance(Context context, DeviceManager stats) {
        return new ApnController(context, stats);
    }

    @Override
    public ApnController get() {
        return newInstance(this.contextProvider.get(), this.statsProvider.get());
    }
}
