/*
 * Dagger factory that builds a new FileAccessChecker on each get from a Context and a
 * StorageAccess, both resolved from providers at call time.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;

import app.storage4.StorageAccess;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ClockFactory implements Factory {
    private final Provider<Context> contextProvider;
    /**
     * Supplies the StorageAccess passed as the checker's second constructor argument.
     */
    private final Provider<StorageAccess> clockProvider;

    public ClockFactory(Provider<Context> contextProvider, Provider<StorageAccess> clockProvider) {
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
    }

    public static ClockFactory create(Provider<Context> contextProvider,
                                      Provider<StorageAccess> clockProvider) {
        return new ClockFactory(contextProvider, clockProvider);
    }

    public static FileAccessChecker provide(Context context, StorageAccess storageAccess) {
        return new FileAccessChecker(context, storageAccess);
    }

    @Override
    public FileAccessChecker get() {
        // Context goes first and storage access second, matching both provide and the
        // FileAccessChecker constructor.
        return provide(contextProvider.get(), clockProvider.get());
    }
}
