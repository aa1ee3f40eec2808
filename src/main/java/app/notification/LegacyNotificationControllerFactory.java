package app.notification;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class LegacyNotificationControllerFactory implements Factory<LegacyNotificationController> {
    private final Provider<Context> contextProvider;
    private final Provider<SystemSettings> systemSettingsProvider;

    public LegacyNotificationControllerFactory(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        this.contextProvider = contextProvider;
        this.systemSettingsProvider = systemSettingsProvider;
    }

    @Override
    public LegacyNotificationController get() {
        return newInstance(contextProvider.get(), systemSettingsProvider.get());
    }

    public static LegacyNotificationControllerFactory create(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        return new LegacyNotificationControllerFactory(contextProvider, systemSettingsProvider);
    }

    public static LegacyNotificationController newInstance(Context context, SystemSettings systemSettings) {
        return new LegacyNotificationController(context, systemSettings);
    }
}
