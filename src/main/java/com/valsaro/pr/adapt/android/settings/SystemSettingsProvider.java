/*
 * Reads and writes the Settings.System table through the base class's content resolver, and turns
 * missing values into empty Optionals in the same way as the global and secure providers. Unlike
 * them, it keeps the Context so that canWrite can check the WRITE_SETTINGS permission.
 * SettingsProvider's ensureIntSetting and ensureStringSetting consult canWrite first. Without the
 * grant, every system-table write from SystemSettings, such as setShowTouches or
 * setScreenOffTimeout, returns false and never reaches putInt or putString.
 */
package com.valsaro.pr.adapt.android.settings;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import app.android.permission.ContextPermissionsKt;
import app.text.Optional;
import app.text.Preconditions;
import logging.Logger;

class SystemSettingsProvider extends SettingsProvider {
    private static final String logTag = Logger.tag("SystemSettingsProvider");
    private final Context context;

    SystemSettingsProvider(final Context ctx) {
        super(ctx.getContentResolver());
        // Kept only for the permission check in canWrite, since the resolver already lives in the
        // base class.
        context = ctx;
    }

    @Override
    Optional<Integer> getIntSetting(final String property) {
        Preconditions.checkNotNull(property);

        try {
            // getInt throws for an absent key or a value that does not parse as an integer, and
            // both end up as empty after logging.
            return Optional.of(Settings.System.getInt(contentResolver, property));
        } catch (final Settings.SettingNotFoundException e) {
            Logger.log(logTag,
                "System setting '",
                property,
                ", not found, exception=",
                e);

            return Optional.empty();
        }
    }

    @Override
    Optional<String> getStringSetting(final String property) {
        Preconditions.checkNotNull(property);

        final Optional<String> settingOpt = Optional.ofNullable(Settings.System.getString(
            contentResolver,
            property));

        if (!settingOpt.isPresent()) {
            Logger.log(logTag,
                "System setting '",
                property,
                ", not found");
        }

        return settingOpt;
    }

    @Override
    protected Optional<Uri> getUri(final String property) {
        Preconditions.checkNotNull(property);
        return Optional.ofNullable(Settings.System.getUriFor(property));
    }

    @Override
    protected boolean canWrite() {
        // The permission is checked at each call rather than cached in a field, and a refusal is
        // logged each time.
        boolean canWrite = ContextPermissionsKt.hasAccess(context, "android.permission.WRITE_SETTINGS");
        if (!canWrite) {
            Logger.log(logTag, "Permission WRITE_SETTINGS is not granted");
        }
        return canWrite;
    }

    @Override
    protected boolean putInt(final String property, final int value) {
        Preconditions.checkNotNull(property);
        // ensureIntSetting reads the value back after this call instead of relying on this result
        // alone.
        return Settings.System.putInt(contentResolver, property, value);
    }

    @Override
    protected boolean putString(final String property, final String value) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(value);
        return Settings.System.putString(contentResolver, property, value);
    }
}
