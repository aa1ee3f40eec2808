package com.valsaro.pr.adapt.repository.settings;

import io.reactivex.Single;

import repository.CloudContext;

/**
 * Remote settings source, resolved per CloudContext.
 */
public interface SettingsSource {

    /**
     * Gets the device settings
     *
     * @param context  An instance of the {@link CloudContext} class
     * @return A single which emits the settings
     */
    Single<Settings> fetchSettings(final CloudContext context);
}
