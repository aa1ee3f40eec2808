package gps;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

import location.GpsController;

import dagger.internal.Factory;

/**
 * Every get() builds a new GpsController over the SystemSettings its provider gives.
 */
public final class GpsControllerFactory implements Factory<GpsController> {
    private final Provider<SystemSettings> systemSettingsProvider;

    public GpsControllerFactory(Provider<SystemSettings> systemSettingsProvider) {
        this.systemSettingsProvider = systemSettingsProvider;
    }

    @Override
    public GpsController get() {
        return newInstance(systemSettingsProvider.get());
    }

    public static GpsControllerFactory create(Provider<SystemSettings> systemSettingsProvider) {
        return new GpsControllerFactory(systemSettingsProvider);
    }

    public static GpsController newInstance(SystemSettings systemSettings) {
        return new GpsController(systemSettings);
    }
}
