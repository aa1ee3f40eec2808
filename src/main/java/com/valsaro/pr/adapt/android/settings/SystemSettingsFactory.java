/*
 * Dagger-style factory that builds SystemSettings from three injected providers. get pulls a
 * Context, a WfcSettingSource and a SettingsProviderFactory from their providers and hands them to
 * provide. provide calls the package-private constructor, so each get yields a new SystemSettings
 * with its own global, secure and system providers. The static create and provide methods are
 * entry points to the same construction that do not require a factory instance.
 */
package com.valsaro.pr.adapt.android.settings;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class SystemSettingsFactory implements Factory<SystemSettings> {
    private final Provider<Context> contextProvider;
    private final Provider<WfcSettingSource> wfcSettingSourceProvider;
    private final Provider<SettingsProviderFactory> settingsProviderFactoryProvider;

    public SystemSettingsFactory(Provider<Context> contextProvider,
                                 Provider<WfcSettingSource> wfcSettingSourceProvider,
                                 Provider<SettingsProviderFactory> settingsProviderFactoryProvider) {
        this.contextProvider = contextProvider;
        this.wfcSettingSourceProvider = wfcSettingSourceProvider;
        this.settingsProviderFactoryProvider = settingsProviderFactoryProvider;
    }

    public static SystemSettingsFactory create(Provider<Context> contextProvider,
                                               Provider<WfcSettingSource> wfcSettingSourceProvider,
                                               Provider<SettingsProviderFactory> settingsProviderFactoryProvider) {
        return new SystemSettingsFactory(contextProvider, wfcSettingSourceProvider, settingsProviderFactoryProvider);
    }

    public static SystemSettings provide(Context context,
                                         WfcSettingSource wfcSettingSource,
                                         SettingsProviderFactory settingsProviderFactory) {
        return new SystemSettings(context, wfcSettingSource, settingsProviderFactory);
    }

    @Override
    public SystemSettings get() {
        // Each provider is queried on every call, so whether the same Context or WfcSettingSource
        // is reused depends on how those providers are bound.
        return provide(contextProvider.get(), wfcSettingSourceProvider.get(), settingsProviderFactoryProvider.get());
    }
}
