package app.notification;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class Api24NotificationControllerFactory implements Factory<Api24NotificationController> {
    private final Provider<Context> contextProvider;
    private final Provider<SystemSettings> systemSettingsProvider;

    public Api24NotificationControllerFactory(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        this.contextProvider = contextProvider;
        this.systemSettingsProvider = systemSettingsProvider;
    }

    @Override
    public Api24NotificationController get() {
        return newInstance(contextProvider.get(), systemSettingsProvider.get());
    }

    public static Api24NotificationControllerFactory create(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        return new Api24NotificationControllerFactory(contextProvider, systemSettingsProvider);
    }

    public static Api24NotificationController newInstance(Context context, SystemSettings systemSettings) {
        return new Api24NotificationController(context, systemSettings);
    }
}
