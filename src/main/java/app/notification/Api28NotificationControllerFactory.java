package app.notification;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class Api28NotificationControllerFactory implements Factory<Api28NotificationController> {
    private final Provider<Context> contextProvider;
    private final Provider<SystemSettings> systemSettingsProvider;

    public Api28NotificationControllerFactory(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        this.contextProvider = contextProvider;
        this.systemSettingsProvider = systemSettingsProvider;
    }

    @Override
    public Api28NotificationController get() {
        return newInstance(contextProvider.get(), systemSettingsProvider.get());
    }

    public static Api28NotificationControllerFactory create(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        return new Api28NotificationControllerFactory(contextProvider, systemSettingsProvider);
    }

    public static Api28NotificationController newInstance(Context context, SystemSettings systemSettings) {
        return new Api28NotificationController(context, systemSettings);
    }
}
