package com.valsaro.pr.adapt.network;

import app.preferences.Preferences;

import app.store.StorageManager2;

import app.tethering.TetheringBase;

import app.wifi.WifiStateObservable;

import bluetooth.BluetoothManagerWrapper;

import bluetooth.tethering.BluetoothTetheringManager;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provider-based factory; every get call builds a new controller.
 */
public final class TetheringControllerFactory implements Factory {
    private final Provider<TetheringBase> tetheringRepoProvider;
    private final Provider<ConnectivityManagerBase> networkManagerProvider;
    private final Provider<BluetoothManagerWrapper> bluetoothManagerProvider;
    private final Provider<BluetoothTetheringManager> preferencesProvider;
    private final Provider<StorageManager2> wifiApManagerProvider;
    private final Provider<WifiStateObservable> usbManagerProvider;
    private final Provider<Preferences> stateStoreProvider;

    public TetheringControllerFactory(Provider<TetheringBase> tetheringRepoProvider2, Provider<ConnectivityManagerBase> networkManagerProvider2, Provider<BluetoothManagerWrapper> bluetoothManagerProvider2, Provider<BluetoothTetheringManager> preferencesProvider2, Provider<StorageManager2> wifiApManagerProvider2, Provider<WifiStateObservable> usbManagerProvider2, Provider<Preferences> stateStoreProvider2) {
        this.tetheringRepoProvider = tetheringRepoProvider2;
        this.networkManagerProvider = networkManagerProvider2;
        this.bluetoothManagerProvider = bluetoothManagerProvider2;
        this.preferencesProvider = preferencesProvider2;
        this.wifiApManagerProvider = wifiApManagerProvider2;
        this.usbManagerProvider = usbManagerProvider2;
        this.stateStoreProvider = stateStoreProvider2;
    }

    public static TetheringControllerFactory create(Provider<TetheringBase> tetheringRepoProvider2, Provider<ConnectivityManagerBase> networkManagerProvider2, Provider<BluetoothManagerWrapper> bluetoothManagerProvider2, Provider<BluetoothTetheringManager> preferencesProvider2, Provider<StorageManager2> wifiApManagerProvider2, Provider<WifiStateObservable> usbManagerProvider2, Provider<Preferences> stateStoreProvider2) {
        return new TetheringControllerFactory(tetheringRepoProvider2, networkManagerProvider2, bluetoothManagerProvider2, preferencesProvider2, wifiApManagerProvider2, usbManagerProvider2, stateStoreProvider2);
    }

    public static TetheringController newInstance(TetheringBase tetheringRepo, ConnectivityManagerBase networkManager, BluetoothManagerWrapper bluetoothManager, BluetoothTetheringManager preferences, StorageManager2 wifiApManager, WifiStateObservable usbManager, Preferences stateStore) {
        return new TetheringController(tetheringRepo, networkManager, bluetoothManager, preferences, wifiApManager, usbManager, stateStore);
    }

    @Override
    public TetheringController get() {
        return newInstance(this.tetheringRepoProvider.get(), this.networkManagerProvider.get(), this.bluetoothManagerProvider.get(), this.preferencesProvider.get(), this.wifiApManagerProvider.get(), this.usbManagerProvider.get(), this.stateStoreProvider.get());
    }
}
