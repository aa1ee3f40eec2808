/*
 * Creates a SettingsProvider for each settings table (global, secure and system) from a Context.
 * SystemSettings calls all three once in its constructor and keeps the results.
 */
package com.valsaro.pr.adapt.android.settings;

import android.content.Context;

public class SettingsProviderFactory {
    SettingsProvider createGlobalProvider(final Context context) {
        return new GlobalSettingsProvider(context);
    }

    SettingsProvider createSecureProvider(final Context context) {
        return new SecureSettingsProvider(context);
    }

    SettingsProvider createSystemProvider(final Context context) {
        return new SystemSettingsProvider(context);
    }

    SettingsProviderFactory() {}
}
