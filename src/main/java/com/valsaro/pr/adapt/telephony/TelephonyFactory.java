/*
 * Dagger factory producing a PhoneIdsProvider from a Context and a SystemSettings. get pulls both
 * dependencies from their providers at call time and forwards them to the static provide, so each
 * call yields a new instance rather than a cached one.
 */
package com.valsaro.pr.adapt.telephony;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TelephonyFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<SystemSettings> settingsProvider;

    public TelephonyFactory(Provider<Context> contextProvider, Provider<SystemSettings> settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Same as calling the constructor, kept as a static entry point that stores the providers
     * without resolving them.
     */
    public static TelephonyFactory create(Provider<Context> contextProvider, Provider<SystemSettings> settingsProvider) {
        return new TelephonyFactory(contextProvider, settingsProvider);
    }

    public static PhoneIdsProvider provide(Context context, SystemSettings settings) {
        return new PhoneIdsProvider(context, settings);
    }

    @Override
    public PhoneIdsProvider get() {
        return provide(contextProvider.get(), settingsProvider.get());
    }
}
