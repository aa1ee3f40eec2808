package com.valsaro.pr.adapt.utils;

import android.content.Context;

import app.storage4.StorageAccess;

import injection.InstanceFactory;
import provision.InstanceProvider;

/**
 * Despite its name and field names, this factory builds a FileAccessChecker from a context and a
 * StorageAccess.
 */
public final class ClockFactory implements InstanceFactory {
    private final InstanceProvider<Context> contextProvider;
    private final InstanceProvider<StorageAccess> clockProvider;

    public ClockFactory(InstanceProvider<Context> contextProvider, InstanceProvider<StorageAccess> clockProvider) {
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
    }

    public static ClockFactory create(InstanceProvider<Context> contextProvider,
                                      InstanceProvider<StorageAccess> clockProvider) {
        return new ClockFactory(contextProvider, clockProvider);
    }

    public static FileAccessChecker provide(Context context, StorageAccess storageAccess) {
        return new FileAccessChecker(context, storageAccess);
    }

    @Override
    public FileAccessChecker get() {
        // The field named clockProvider supplies the StorageAccess argument.
        return provide(contextProvider.get(), clockProvider.get());
    }
}
