package app.notification;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class Api31NotificationControllerFactory implements Factory<Api31NotificationController> {
    private final Provider<Context> contextProvider;
    private final Provider<SystemSettings> systemSettingsProvider;

    public Api31NotificationControllerFactory(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        this.contextProvider = contextProvider;
        this.systemSettingsProvider = systemSettingsProvider;
    }

    @Override
    public Api31NotificationController get() {
        return newInstance(contextProvider.get(), systemSettingsProvider.get());
    }

    public static Api31NotificationControllerFactory create(Provider<Context> contextProvider, Provider<SystemSettings> systemSettingsProvider) {
        return new Api31NotificationControllerFactory(contextProvider, systemSettingsProvider);
    }

    public static Api31NotificationController newInstance(Context context, SystemSettings systemSettings) {
        return new Api31NotificationController(context, systemSettings);
    }
}
