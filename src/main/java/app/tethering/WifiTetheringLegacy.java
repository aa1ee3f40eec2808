/*
 * Tethering controller without an API level annotation that starts and stops the Wi-Fi access
 * point directly through StorageManager2, while enable and disable still go through
 * BluetoothTetheringManager. Each operation is deferred until subscription and remaps failures
 * with toTetheringException.
 */
package app.tethering;

import app.store.StorageManager2;
import app.store.WifiApConfig;
import bluetooth.tethering.BluetoothTetheringManager;
import io.reactivex.Completable;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.support.net.tethering.TetheringException;

public class WifiTetheringLegacy extends TetheringBase {
    private final StorageManager2 apController;

    WifiTetheringLegacy(ConnectivityManagerBase tetheringManager, BluetoothTetheringManager tetheringSettings, StorageManager2 apController) {
        super(tetheringManager, tetheringSettings);
        this.apController = apController;
    }

    /**
     * startAp reports failure as false; throwing lets fromAction emit it as a TetheringException
     * error.
     */
    private void startWifiAp(WifiApConfig config) throws Exception {
        if (!this.apController.startAp(config)) {
            throw new TetheringException("Failed to start Wifi AP");
        }
    }

    private void stopWifiAp() throws Exception {
        if (!this.apController.stopAp()) {
            throw new TetheringException("Failed to stop Wifi AP");
        }
    }

    /**
     * Behaves the same as the inherited enable, with the same error mapping.
     */
    @Override
    public Completable enable() {
        return this.tetheringSettings.enableTethering()
                .onErrorResumeNext(this::toTetheringException);
    }

    @Override
    public Completable startTethering(WifiApConfig config) {
        return Completable.fromAction(() -> startWifiAp(config))
                .onErrorResumeNext(this::toTetheringException);
    }

    @Override
    public Completable disable() {
        return this.tetheringSettings.disableTethering()
                .onErrorResumeNext(this::toTetheringException);
    }

    /**
     * stopAp runs on subscription; a false result becomes a TetheringException error.
     */
    @Override
    public Completable stopTethering() {
        return Completable.fromAction(this::stopWifiAp)
                .onErrorResumeNext(this::toTetheringException);
    }
}
