/*
 * Dagger factory that builds a new TetheringController on each get(). It resolves all seven
 * providers at that moment and passes them in constructor order: tethering repository,
 * connectivity manager, Bluetooth wrapper, Bluetooth tethering manager, StorageManager2, Wi-Fi
 * state observable and preference store. No instance is kept between calls, so each controller
 * looks up its own preference handles, though under the same fixed keys.
 */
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

public final class TetheringControllerFactory implements Factory {
    /**
     * Provides the repository that enables and disables the actual tethering for all three types.
     */
    private final Provider<TetheringBase> tetheringRepoProvider;
    private final Provider<ConnectivityManagerBase> networkManagerProvider;
    private final Provider<BluetoothManagerWrapper> bluetoothManagerProvider;
    private final Provider<BluetoothTetheringManager> bluetoothTetheringManagerProvider;
    private final Provider<StorageManager2> wifiManagerProvider;
    /**
     * Supplies the Wi-Fi and AP state streams that the controller waits on.
     */
    private final Provider<WifiStateObservable> wifiStateObservableProvider;
    /**
     * Supplies the store from which each new controller reads its two tethering flag preferences.
     */
    private final Provider<Preferences> stateStoreProvider;

    public TetheringControllerFactory(Provider<TetheringBase> tetheringRepoProvider2, Provider<ConnectivityManagerBase> networkManagerProvider2, Provider<BluetoothManagerWrapper> bluetoothManagerProvider2, Provider<BluetoothTetheringManager> bluetoothTetheringManagerProvider2, Provider<StorageManager2> wifiManagerProvider2, Provider<WifiStateObservable> wifiStateObservableProvider2, Provider<Preferences> stateStoreProvider2) {
        this.tetheringRepoProvider = tetheringRepoProvider2;
        this.networkManagerProvider = networkManagerProvider2;
        this.bluetoothManagerProvider = bluetoothManagerProvider2;
        this.bluetoothTetheringManagerProvider = bluetoothTetheringManagerProvider2;
        this.wifiManagerProvider = wifiManagerProvider2;
        this.wifiStateObservableProvider = wifiStateObservableProvider2;
        this.stateStoreProvider = stateStoreProvider2;
    }

    /**
     * Static creator that only stores the providers in the given order; nothing is resolved yet.
     */
    public static TetheringControllerFactory create(Provider<TetheringBase> tetheringRepoProvider2, Provider<ConnectivityManagerBase> networkManagerProvider2, Provider<BluetoothManagerWrapper> bluetoothManagerProvider2, Provider<BluetoothTetheringManager> bluetoothTetheringManagerProvider2, Provider<StorageManager2> wifiManagerProvider2, Provider<WifiStateObservable> wifiStateObservableProvider2, Provider<Preferences> stateStoreProvider2) {
        return new TetheringControllerFactory(tetheringRepoProvider2, networkManagerProvider2, bluetoothManagerProvider2, bluetoothTetheringManagerProvider2, wifiManagerProvider2, wifiStateObservableProvider2, stateStoreProvider2);
    }

    /**
     * Builds directly from ready objects, which is the route outside code has to the
     * package-private constructor.
     */
    public static TetheringController newInstance(TetheringBase tetheringRepo, ConnectivityManagerBase networkManager, BluetoothManagerWrapper bluetoothManager, BluetoothTetheringManager bluetoothTetheringManager, StorageManager2 wifiManager, WifiStateObservable wifiStateObservable, Preferences stateStore) {
        return new TetheringController(tetheringRepo, networkManager, bluetoothManager, bluetoothTetheringManager, wifiManager, wifiStateObservable, stateStore);
    }

    @Override
    public TetheringController get() {
        // Each provider's get() runs once per call, in field order.
        return newInstance(this.tetheringRepoProvider.get(), this.networkManagerProvider.get(), this.bluetoothManagerProvider.get(), this.bluetoothTetheringManagerProvider.get(), this.wifiManagerProvider.get(), this.wifiStateObservableProvider.get(), this.stateStoreProvider.get());
    }
}
