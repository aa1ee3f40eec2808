/*
 * Dagger factory for UnsupportedTethering: it holds providers for the two managers the base class
 * needs and reads both each time get runs, so each call builds a new instance.
 */
package app.tethering;

import dagger.internal.Factory;
import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import javax.inject.Provider;

public final class UnsupportedTetheringFactory implements Factory<UnsupportedTethering> {
    private final Provider<ConnectivityManagerBase> tetheringManager;

    private final Provider<BluetoothTetheringManager> tetheringSettings;

    public UnsupportedTetheringFactory(
            Provider<ConnectivityManagerBase> tetheringManager,
            Provider<BluetoothTetheringManager> tetheringSettings) {
        this.tetheringManager = tetheringManager;
        this.tetheringSettings = tetheringSettings;
    }

    /**
     * Providers are read in constructor order, connectivity manager first, then the Bluetooth
     * tethering manager.
     */
    @Override
    public UnsupportedTethering get() {
        return provideUnsupportedTethering(tetheringManager.get(), tetheringSettings.get());
    }

    /**
     * Static creation entry; it only stores the providers and reads neither until get.
     */
    public static UnsupportedTetheringFactory create(
            Provider<ConnectivityManagerBase> tetheringManager,
            Provider<BluetoothTetheringManager> tetheringSettings) {
        return new UnsupportedTetheringFactory(tetheringManager, tetheringSettings);
    }

    /**
     * Static form usable without a factory; get delegates here with the provider values.
     */
    public static UnsupportedTethering provideUnsupportedTethering(
            ConnectivityManagerBase tetheringManager,
            BluetoothTetheringManager tetheringSettings) {
        return new UnsupportedTethering(tetheringManager, tetheringSettings);
    }
}
