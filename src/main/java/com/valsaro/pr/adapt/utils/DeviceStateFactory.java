package com.valsaro.pr.adapt.utils;

import android.content.Context;

import injection.InstanceFactory;
import provision.InstanceProvider;

/**
 * Builds a new DeviceState on each get() call; DeviceStatusCollectorFactory takes one as input.
 */
public final class DeviceStateFactory implements InstanceFactory {
    private final InstanceProvider<Context> contextProvider;

    public DeviceStateFactory(InstanceProvider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static DeviceStateFactory create(InstanceProvider<Context> contextProvider) {
        return new DeviceStateFactory(contextProvider);
    }

    public static DeviceState provide(Context context) {
        return new DeviceState(context);
    }

    @Override
    public DeviceState get() {
        return provide(contextProvider.get());
    }
}
