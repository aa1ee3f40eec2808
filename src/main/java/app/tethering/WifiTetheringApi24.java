/*
 * Tethering controller that overrides Wi-Fi start and stop plus enable and disable to run through
 * RxConnectivityManager: Wi-Fi start first writes the AP configuration via StorageManager2, then
 * starts tethering with type 0, while enable and disable use type 2 instead of
 * BluetoothTetheringManager. Each result remaps errors with toTetheringException.
 */
package app.tethering;

import android.annotation.TargetApi;
import app.connectivity.RxConnectivityManager;
import app.store.StorageManager2;
import app.store.WifiApConfig;
import bluetooth.tethering.BluetoothTetheringManager;
import io.reactivex.Completable;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.support.net.tethering.TetheringException;

@TargetApi(24)
public class WifiTetheringApi24 extends TetheringBase {
    private final RxConnectivityManager wifiConfigController;
    private final StorageManager2 apController;

    WifiTetheringApi24(ConnectivityManagerBase tetheringManager, BluetoothTetheringManager tetheringSettings, RxConnectivityManager wifiConfigController, StorageManager2 apController) {
        super(tetheringManager, tetheringSettings);
        this.wifiConfigController = wifiConfigController;
        this.apController = apController;
    }

    /**
     * StorageManager2.setConfig signals failure as false; throwing lets fromAction emit it as an
     * error.
     */
    private void setWifiApConfig(WifiApConfig config) throws Exception {
        if (!this.apController.setConfig(config)) {
            throw new TetheringException("Failed to set Wifi AP configuration");
        }
    }

    @Override
    public Completable enable() {
        return this.wifiConfigController.startTethering(2)
                .onErrorResumeNext(this::toTetheringException);
    }

    @Override
    public Completable startTethering(WifiApConfig config) {
        // andThen subscribes to startTethering only after the config step completes, so a failed
        // config write means tethering is never started.
        return Completable.fromAction(() -> setWifiApConfig(config))
                .andThen(this.wifiConfigController.startTethering(0))
                .onErrorResumeNext(this::toTetheringException);
    }

    @Override
    public Completable disable() {
        return this.wifiConfigController.stopTethering(2)
                .onErrorResumeNext(this::toTetheringException);
    }

    /**
     * Stopping touches no stored configuration; it only stops type 0.
     */
    @Override
    public Completable stopTethering() {
        return this.wifiConfigController.stopTethering(0)
                .onErrorResumeNext(this::toTetheringException);
    }
}
