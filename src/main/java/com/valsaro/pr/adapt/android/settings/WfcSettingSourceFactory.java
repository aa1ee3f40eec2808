/*
 * Dagger-style factory for WfcSettingSource. get fetches a DeviceDetector from the injected
 * provider and passes it to provide, so each call yields a new WfcSettingSource. create and
 * provide are static routes to the same construction.
 */
package com.valsaro.pr.adapt.android.settings;

import app.services.DeviceDetector;
import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class WfcSettingSourceFactory implements Factory<WfcSettingSource> {
    private final Provider<DeviceDetector> telephonyProvider;

    public WfcSettingSourceFactory(Provider<DeviceDetector> telephonyProvider) {
        this.telephonyProvider = telephonyProvider;
    }

    public static WfcSettingSourceFactory create(
        Provider<DeviceDetector> telephonyProvider) {
        return new WfcSettingSourceFactory(telephonyProvider);
    }

    public static WfcSettingSource provide(DeviceDetector deviceDetector) {
        return new WfcSettingSource(deviceDetector);
    }

    @Override
    public WfcSettingSource get() {
        // The detector is fetched on each call rather than stored in the factory.
        return provide(telephonyProvider.get());
    }
}
