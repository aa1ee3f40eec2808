/*
 * Dagger-style factory that hands out SettingsProviderFactory instances. The module itself is a
 * single lazily created instance, but get and newFactory build a new SettingsProviderFactory on
 * every call.
 */
package com.valsaro.pr.adapt.android.settings;

import dagger.internal.Factory;

@SuppressWarnings("WeakerAccess")
public final class SettingsProviderFactoryModule implements Factory<SettingsProviderFactory> {
    public static SettingsProviderFactoryModule getInstance() {
        return SingletonHolder.getInstance();
    }

    public static SettingsProviderFactory newFactory() {
        return new SettingsProviderFactory();
    }

    @Override
    public SettingsProviderFactory get() {
        return newFactory();
    }

    /**
     * The holder idiom creates INSTANCE on the first getInstance call and relies on class
     * initialization for one-time construction.
     */
    private static final class SingletonHolder {
        private static final SettingsProviderFactoryModule INSTANCE =
            new SettingsProviderFactoryModule();

        static SettingsProviderFactoryModule getInstance() {
            return INSTANCE;
        }
    }
}
