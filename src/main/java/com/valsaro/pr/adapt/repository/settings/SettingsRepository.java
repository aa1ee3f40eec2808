package com.valsaro.pr.adapt.repository.settings;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import repository.CloudContext;

import app.sync.Repository;

/**
 * fetchSettings goes to the remote source, while observeSettings may complete empty when nothing
 * has been saved.
 */
public interface SettingsRepository extends Repository {

    /**
     * Gets the device settings
     *
     * @param context  An instance of the {@link CloudContext} class
     * @return A single which emits the settings
     */
    Single<Settings> fetchSettings(final CloudContext context);

    /**
     * Saves the provided device settings
     *
     * @param settings  The device settings to be saved
     * @return A completable that finishes once the settings are saved
     */
    Completable saveSettings(final Settings settings);

    /**
     * Gets the stored device settings
     *
     * @return A maybe which emits the stored settings, if any
     */
    Maybe<Settings> observeSettings();
}
