/*
 * Reads and writes the Settings.Secure table through the content resolver kept by the
 * SettingsProvider base class, and turns missing values into empty Optionals. SystemSettings uses
 * it for values such as the Android ID, the location mode and the wifi_ap_default_status flag.
 * Every write goes through SettingsProvider's ensure methods, which compare the stored value first
 * and read it again after the put to confirm the change.
 */
package com.valsaro.pr.adapt.android.settings;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import app.text.Optional;
import app.text.Preconditions;
import logging.Logger;

class SecureSettingsProvider extends SettingsProvider {
    private static final String logTag = Logger.tag("SecureSettingsProvider");

    SecureSettingsProvider(final Context context) {
        // The resolver is taken once here and shared by every read and write of this instance.
        super(context.getContentResolver());
    }

    @Override
    Optional<Integer> getIntSetting(final String property) {
        Preconditions.checkNotNull(property);

        try {
            return Optional.of(Settings.Secure.getInt(contentResolver, property));
        } catch (final Settings.SettingNotFoundException e) {
            Logger.log(logTag,
                "Secure setting '",
                property,
                ", not found, exception=",
                e);

            return Optional.empty();
        }
    }

    @Override
    Optional<String> getStringSetting(final String property) {
        Preconditions.checkNotNull(property);

        final Optional<String> settingOpt = Optional.ofNullable(Settings.Secure.getString(
            contentResolver,
            property));

        if (!settingOpt.isPresent()) {
            Logger.log(logTag,
                "Secure setting '",
                property,
                ", not found");
        }

        return settingOpt;
    }

    @Override
    protected Optional<Uri> getUri(final String property) {
        Preconditions.checkNotNull(property);
        return Optional.ofNullable(Settings.Secure.getUriFor(property));
    }

    @Override
    protected boolean canWrite() {
        // Writes are never refused here, so the ensure methods always reach the read, compare and
        // put step for this table.
        return true;
    }

    @Override
    protected boolean putInt(final String property, final int value) {
        Preconditions.checkNotNull(property);
        return Settings.Secure.putInt(contentResolver, property, value);
    }

    @Override
    protected boolean putString(final String property, final String value) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(value);
        // The result is not trusted on its own, because ensureStringSetting reads the value back
        // after this call.
        return Settings.Secure.putString(contentResolver, property, value);
    }
}
