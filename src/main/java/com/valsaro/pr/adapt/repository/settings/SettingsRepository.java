package com.valsaro.pr.adapt.repository.settings;

import c3.a_2;
import c3.i_2;
import c3.t_2;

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
    t_2<Settings> fetchSettings(final CloudContext context);

    /**
     * Saves the provided device settings
     *
     * @param settings  The device settings to be saved
     * @return A completable that finishes once the settings are saved
     */
    a_2 saveSettings(final Settings settings);

    /**
     * Gets the stored device settings
     *
     * @return A maybe which emits the stored settings, if any
     */
    i_2<Settings> observeSettings();
}
