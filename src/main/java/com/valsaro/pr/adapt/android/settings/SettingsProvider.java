package com.valsaro.pr.adapt.android.settings;

import android.content.ContentResolver;
import android.net.Uri;

import app.text.Optional;
import app.text.Preconditions;

/**
 * Base for one settings table; subclasses add the reads and writes, this class adds
 * write-then-verify.
 */
abstract class SettingsProvider {
    final ContentResolver contentResolver;

    abstract Optional<Integer> getIntSetting(final String property);

    abstract Optional<String> getStringSetting(final String property);

    protected abstract Optional<Uri> getUri(final String property);

    protected abstract boolean canWrite();

    protected abstract boolean putInt(final String property, final int value);

    protected abstract boolean putString(final String property,
                                         final String value);

    SettingsProvider(final ContentResolver resolver) {
        contentResolver = resolver;
     }

    private boolean hasIntValue(final String property, final int value) {
        // With value + 1 as the fallback a missing setting never equals value; for
        // Integer.MAX_VALUE it wraps to MIN_VALUE, which still differs.
        final int sic = value + 1; // Fallback differs from value, so a missing setting never matches
        return getIntSetting(property).orElse(sic) == value;
    }

    private boolean hasStringValue(final String property, final String value) {
        // null - signals "no property"
        return value.equals(getStringSetting(property).orElse(null));
    }

    /**
     * Update integer setting in provider
     *
     * @param property   target property
     * @param value      target value
     * @return was the property updated flag
     */
    boolean ensureIntSetting(final String property, final int value) {
        Preconditions.checkNotNull(value);

        // Skips the write if the value already matches, and after a write rereads it, so true
        // means the value is now stored.
        return canWrite() && (hasIntValue(property, value) ||
            (putInt(property, value) && hasIntValue(property, value)));
    }

    /**
     * Update string setting in provider
     * @param property   target property
     * @param value      target value
     * @return was the property updated flag
     */
    boolean ensureStringSetting(final String property, final String value) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(value);

        return canWrite() && (hasStringValue(property, value) ||
            (putString(property, value) && hasStringValue(property, value)));
    }
}
