/*
 * Dagger factory that builds a new NotificationIdGenerator from a Preferences instance each time
 * get is called.
 */
package com.valsaro.pr.adapt.utils;

import app.preferences.Preferences;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class NotificationIdGeneratorFactory implements Factory {
    /**
     * Named settingsProvider but typed Preferences; it feeds the single argument passed to the
     * generator.
     */
    private final Provider<Preferences> settingsProvider;

    public NotificationIdGeneratorFactory(Provider<Preferences> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public static NotificationIdGeneratorFactory create(Provider<Preferences> settingsProvider) {
        return new NotificationIdGeneratorFactory(settingsProvider);
    }

    public static NotificationIdGenerator provide(Preferences preferences) {
        return new NotificationIdGenerator(preferences);
    }

    @Override
    public NotificationIdGenerator get() {
        return provide(settingsProvider.get());
    }
}
