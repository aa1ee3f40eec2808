/*
 * Dagger factory that builds a new NetworkStateController on each get(). It resolves its four
 * providers at that moment and passes context, Bluetooth wrapper, StorageManager2 and
 * SystemSettings in constructor order. No instance is kept between calls.
 */
package com.valsaro.pr.adapt.network;

import app.store.StorageManager2;

import android.content.Context;

import bluetooth.BluetoothManagerWrapper;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NetworkStateControllerFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<BluetoothManagerWrapper> bluetoothManagerProvider;
    /**
     * Supplies the StorageManager2 that the controller uses for its Wi-Fi AP checks and switches.
     */
    private final Provider<StorageManager2> wifiApManagerProvider;
    private final Provider<SystemSettings> systemSettingsProvider;

    public NetworkStateControllerFactory(Provider<Context> contextProvider2, Provider<BluetoothManagerWrapper> bluetoothManagerProvider2, Provider<StorageManager2> wifiApManagerProvider2, Provider<SystemSettings> systemSettingsProvider2) {
        this.contextProvider = contextProvider2;
        this.bluetoothManagerProvider = bluetoothManagerProvider2;
        this.wifiApManagerProvider = wifiApManagerProvider2;
        this.systemSettingsProvider = systemSettingsProvider2;
    }

    /**
     * Static creator that only stores the given providers; nothing is resolved until get().
     */
    public static NetworkStateControllerFactory create(Provider<Context> contextProvider2, Provider<BluetoothManagerWrapper> bluetoothManagerProvider2, Provider<StorageManager2> wifiApManagerProvider2, Provider<SystemSettings> systemSettingsProvider2) {
        return new NetworkStateControllerFactory(contextProvider2, bluetoothManagerProvider2, wifiApManagerProvider2, systemSettingsProvider2);
    }

    /**
     * Builds from ready objects, giving outside code a path to the package-private constructor.
     */
    public static NetworkStateController newInstance(Context context, BluetoothManagerWrapper bluetoothManager, StorageManager2 wifiApManager, SystemSettings systemSettings) {
        return new NetworkStateController(context, bluetoothManager, wifiApManager, systemSettings);
    }

    @Override
    public NetworkStateController get() {
        return newInstance(this.contextProvider.get(), this.bluetoothManagerProvider.get(), this.wifiApManagerProvider.get(), this.systemSettingsProvider.get());
    }
}
