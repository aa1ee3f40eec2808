package app.tethering;

import b3.f_2;
import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import p3.a_2;

/**
 * Builds a new UnsupportedTethering on each get; only the connectivity and Bluetooth providers are
 * needed.
 */
public final class UnsupportedTetheringFactory implements f_2<UnsupportedTethering> {
    private final a_2<ConnectivityManagerBase> tetheringManager;

    private final a_2<BluetoothTetheringManager> tetheringSettings;

    public UnsupportedTetheringFactory(
            a_2<ConnectivityManagerBase> tetheringManager,
            a_2<BluetoothTetheringManager> tetheringSettings) {
        this.tetheringManager = tetheringManager;
        this.tetheringSettings = tetheringSettings;
    }

    @Override
    public UnsupportedTethering get() {
        // Both providers are asked on every call, so each get returns a new instance.
        return provideUnsupportedTethering(tetheringManager.get(), tetheringSettings.get());
    }

    public static UnsupportedTetheringFactory create(
            a_2<ConnectivityManagerBase> tetheringManager,
            a_2<BluetoothTetheringManager> tetheringSettings) {
        return new UnsupportedTetheringFactory(tetheringManager, tetheringSettings);
    }

    /**
     * Static form of get for callers that already hold both dependencies.
     */
    public static UnsupportedTethering provideUnsupportedTethering(
            ConnectivityManagerBase tetheringManager,
            BluetoothTetheringManager tetheringSettings) {
        return new UnsupportedTethering(tetheringManager, tetheringSettings);
    }
}
