/*
 * Dagger factory for WifiTetheringApi24: it stores four providers and, on each get, reads all of
 * them and passes the values to the static provide method, so every call yields a new controller.
 */
package app.tethering;

import app.connectivity.RxConnectivityManager;
import app.store.StorageManager2;
import dagger.internal.Factory;
import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import javax.inject.Provider;

public final class WifiTetheringApi24Factory implements Factory<WifiTetheringApi24> {
    private final Provider<ConnectivityManagerBase> tetheringManager;

    private final Provider<BluetoothTetheringManager> tetheringSettings;

    /**
     * Supplies the RxConnectivityManager the controller uses for its start and stop calls.
     */
    private final Provider<RxConnectivityManager> wifiConfigController;

    /**
     * Supplies the StorageManager2 the controller writes the AP configuration through.
     */
    private final Provider<StorageManager2> apController;

    public WifiTetheringApi24Factory(
            Provider<ConnectivityManagerBase> tetheringManager,
            Provider<BluetoothTetheringManager> tetheringSettings,
            Provider<RxConnectivityManager> wifiConfigController,
            Provider<StorageManager2> apController) {
        this.tetheringManager = tetheringManager;
        this.tetheringSettings = tetheringSettings;
        this.wifiConfigController = wifiConfigController;
        this.apController = apController;
    }

    /**
     * Providers are read left to right: connectivity manager, Bluetooth tethering manager,
     * RxConnectivityManager, StorageManager2.
     */
    @Override
    public WifiTetheringApi24 get() {
        return provideWifiTetheringApi24(tetheringManager.get(), tetheringSettings.get(),
                wifiConfigController.get(), apController.get());
    }

    /**
     * Static creation entry; it only stores the providers, and none is read until get runs.
     */
    public static WifiTetheringApi24Factory create(
            Provider<ConnectivityManagerBase> tetheringManager,
            Provider<BluetoothTetheringManager> tetheringSettings,
            Provider<RxConnectivityManager> wifiConfigController,
            Provider<StorageManager2> apController) {
        return new WifiTetheringApi24Factory(tetheringManager, tetheringSettings,
                wifiConfigController, apController);
    }

    /**
     * Static form usable without a factory; argument order matches the controller constructor.
     */
    public static WifiTetheringApi24 provideWifiTetheringApi24(
            ConnectivityManagerBase tetheringManager, BluetoothTetheringManager tetheringSettings,
            RxConnectivityManager wifiConfigController, StorageManager2 apController) {
        return new WifiTetheringApi24(tetheringManager, tetheringSettings, wifiConfigController,
                apController);
    }
}
