/*
 * Dagger factory for WifiTetheringLegacy: it stores three providers and reads all three on each
 * get, so each call builds a new controller from the current provider values.
 */
package app.tethering;

import app.store.StorageManager2;
import dagger.internal.Factory;
import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import javax.inject.Provider;

public final class WifiTetheringLegacyFactory implements Factory<WifiTetheringLegacy> {
    private final Provider<ConnectivityManagerBase> tetheringManager;

    private final Provider<BluetoothTetheringManager> tetheringSettings;

    /**
     * Supplies the StorageManager2 through which the controller starts and stops the access point.
     */
    private final Provider<StorageManager2> apController;

    public WifiTetheringLegacyFactory(
            Provider<ConnectivityManagerBase> tetheringManager,
            Provider<BluetoothTetheringManager> tetheringSettings,
            Provider<StorageManager2> apController) {
        this.tetheringManager = tetheringManager;
        this.tetheringSettings = tetheringSettings;
        this.apController = apController;
    }

    /**
     * Reads the providers in constructor order, then delegates to the static provide method.
     */
    @Override
    public WifiTetheringLegacy get() {
        return provideWifiTetheringLegacy(tetheringManager.get(), tetheringSettings.get(),
                apController.get());
    }

    /**
     * Static creation entry; it only stores the providers, reading none until get runs.
     */
    public static WifiTetheringLegacyFactory create(
            Provider<ConnectivityManagerBase> tetheringManager,
            Provider<BluetoothTetheringManager> tetheringSettings,
            Provider<StorageManager2> apController) {
        return new WifiTetheringLegacyFactory(tetheringManager, tetheringSettings, apController);
    }

    /**
     * Static form usable without a factory instance.
     */
    public static WifiTetheringLegacy provideWifiTetheringLegacy(
            ConnectivityManagerBase tetheringManager, BluetoothTetheringManager tetheringSettings,
            StorageManager2 apController) {
        return new WifiTetheringLegacy(tetheringManager, tetheringSettings, apController);
    }
}
