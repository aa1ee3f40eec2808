package app.tethering;

import app.store.StorageManager2;
import app.store.WifiApConfig;
import bluetooth.tethering.BluetoothTetheringManager;
import c3.a_2;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.support.net.tethering.TetheringException;

/**
 * Controls the access point through StorageManager2 start and stop calls.
 */
public class WifiTetheringLegacy extends TetheringBase {
    private final StorageManager2 apController;

    WifiTetheringLegacy(ConnectivityManagerBase tetheringManager, BluetoothTetheringManager tetheringSettings, StorageManager2 apController) {
        super(tetheringManager, tetheringSettings);
        this.apController = apController;
    }

    /**
     * A false return from startAp becomes a TetheringException.
     */
    private void startWifiAp(WifiApConfig config) throws Exception {
        if (!this.apController.startAp(config)) {
            throw new TetheringException("Failed to start Wifi AP");
        }
    }

    /**
     * A false return from stopAp becomes a TetheringException.
     */
    private void stopWifiAp() throws Exception {
        if (!this.apController.stopAp()) {
            throw new TetheringException("Failed to stop Wifi AP");
        }
    }

    @Override
    public a_2 enable() {
        return this.tetheringSettings.enableTethering()
                .y(this::toTetheringException);
    }

    @Override
    public a_2 startTethering(WifiApConfig config) {
        // The config is captured in the lambda and is only used when startWifiAp runs.
        return a_2.r(() -> startWifiAp(config))
                .y(this::toTetheringException);
    }

    @Override
    public a_2 disable() {
        return this.tetheringSettings.disableTethering()
                .y(this::toTetheringException);
    }

    @Override
    public a_2 stopTethering() {
        return a_2.r(this::stopWifiAp)
                .y(this::toTetheringException);
    }
}
