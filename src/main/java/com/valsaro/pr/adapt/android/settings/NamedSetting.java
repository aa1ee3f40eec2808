package com.valsaro.pr.adapt.android.settings;

import android.net.Uri;

import app.text.Optional;
import app.text.Preconditions;

/**
 * Read-only handle to one integer key in one provider; both are required to be non-null.
 */
public class NamedSetting {
    private final String key;
    private final SettingsProvider provider;

    NamedSetting(final String property, final SettingsProvider settings) {
        key = Preconditions.checkNotNull(property);
        provider = Preconditions.checkNotNull(settings);
    }

    private Optional<Boolean> toEnabledFlag(final Optional<Integer> settingOpt) {
        return toFlagEquals(settingOpt, 1);
    }

    private Optional<Boolean> toFlagEquals(final Optional<Integer> settingOpt,
                                           final int value) {
        if (!settingOpt.isPresent()) {
            return Optional.empty();
        }
        final int setting = settingOpt.get();

        return Optional.of(setting == value);
    }

    /**
     * Returns enabled flag or unknown value if the setting is not found.
     *
     * @return get enable flag or absent
     */
    public Optional<Boolean> isEnabled() {
        // Only a stored 1 counts as enabled; a missing key gives empty.
        return toEnabledFlag(provider.getIntSetting(key));
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns setting URI or absent if the setting is not found;
     *
     * @return URI instance or absent
     */
    public Optional<Uri> getUri() {
        // May be empty if the platform gives no URI for the key.
        return provider.getUri(key);
    }

    /** The name the Kotlin callers use for {@link #getUri()}. */
    public Optional<Uri> uri() {
        return getUri();
    }
}
