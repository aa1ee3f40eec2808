/*
 * Dagger factory that hands out a new SimCardValidator on every get, reached through one lazily
 * created shared factory instance.
 */
package com.valsaro.pr.adapt.telephony;

import dagger.internal.Factory;

public final class ProviderFactory implements Factory {
    public static ProviderFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public static SimCardValidator provide() {
        return new SimCardValidator();
    }

    @Override
    public SimCardValidator get() {
        return provide();
    }

    /**
     * Holder idiom: INSTANCE is created when the JVM first initializes this class, on the first
     * getInstance call, with class-init thread safety.
     */
    private static final class InstanceHolder {
        private static final ProviderFactory INSTANCE = new ProviderFactory();

        static ProviderFactory getInstance() {
            return INSTANCE;
        }
    }
}
