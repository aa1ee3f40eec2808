package com.valsaro.pr.adapt.network;

import app.preferences.Preferences;

import app.store.StorageManager2;

import app.tethering.TetheringBase;

import app.wifi.WifiStateObservable;

import bluetooth.BluetoothManagerWrapper;

import bluetooth.tethering.BluetoothTetheringManager;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

/**
 * Provider-based factory; every get call builds a new controller.
 */
public final class TetheringControllerFactory implements b3.f_2 {
    private final p3.a_2<TetheringBase> tetheringRepoProvider;
    private final p3.a_2<ConnectivityManagerBase> networkManagerProvider;
    private final p3.a_2<BluetoothManagerWrapper> ranManagerProvider;
    private final p3.a_2<BluetoothTetheringManager> preferencesProvider;
    private final p3.a_2<StorageManager2> wifiApManagerProvider;
    private final p3.a_2<WifiStateObservable> usbManagerProvider;
    private final p3.a_2<Preferences> stateStoreProvider;

    public TetheringControllerFactory(p3.a_2<TetheringBase> tetheringRepoProvider2, p3.a_2<ConnectivityManagerBase> networkManagerProvider2, p3.a_2<BluetoothManagerWrapper> ranManagerProvider2, p3.a_2<BluetoothTetheringManager> preferencesProvider2, p3.a_2<StorageManager2> wifiApManagerProvider2, p3.a_2<WifiStateObservable> usbManagerProvider2, p3.a_2<Preferences> stateStoreProvider2) {
        this.tetheringRepoProvider = tetheringRepoProvider2;
        this.networkManagerProvider = networkManagerProvider2;
        this.ranManagerProvider = ranManagerProvider2;
        this.preferencesProvider = preferencesProvider2;
        this.wifiApManagerProvider = wifiApManagerProvider2;
        this.usbManagerProvider = usbManagerProvider2;
        this.stateStoreProvider = stateStoreProvider2;
    }

    public static TetheringControllerFactory create(p3.a_2<TetheringBase> tetheringRepoProvider2, p3.a_2<ConnectivityManagerBase> networkManagerProvider2, p3.a_2<BluetoothManagerWrapper> ranManagerProvider2, p3.a_2<BluetoothTetheringManager> preferencesProvider2, p3.a_2<StorageManager2> wifiApManagerProvider2, p3.a_2<WifiStateObservable> usbManagerProvider2, p3.a_2<Preferences> stateStoreProvider2) {
        return new TetheringControllerFactory(tetheringRepoProvider2, networkManagerProvider2, ranManagerProvider2, preferencesProvider2, wifiApManagerProvider2, usbManagerProvider2, stateStoreProvider2);
    }

    public static TetheringController newInstance(TetheringBase tetheringRepo, ConnectivityManagerBase networkManager, BluetoothManagerWrapper ranManager, BluetoothTetheringManager preferences, StorageManager2 wifiApManager, WifiStateObservable usbManager, Preferences stateStore) {
        return new TetheringController(tetheringRepo, networkManager, ranManager, preferences, wifiApManager, usbManager, stateStore);
    }

    @Override
    public TetheringController get() {
        return newInstance(this.tetheringRepoProvider.get(), this.networkManagerProvider.get(), this.ranManagerProvider.get(), this.preferencesProvider.get(), this.wifiApManagerProvider.get(), this.usbManagerProvider.get(), this.stateStoreProvider.get());
    }
}
