/*
 * Tethering variant whose Wi-Fi start and stop always fail with TetheringException; enable,
 * disable and USB switching are inherited from TetheringBase unchanged.
 */
package app.tethering;

import android.annotation.TargetApi;
import app.store.WifiApConfig;
import bluetooth.tethering.BluetoothTetheringManager;
import io.reactivex.Completable;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.support.net.tethering.TetheringException;

@TargetApi(29)
public class UnsupportedTethering extends TetheringBase {
    /**
     * Package-private; UnsupportedTetheringFactory builds instances.
     */
    UnsupportedTethering(ConnectivityManagerBase tetheringManager, BluetoothTetheringManager tetheringSettings) {
        super(tetheringManager, tetheringSettings);
    }

    /**
     * The config argument is never read.
     */
    @Override
    public Completable startTethering(WifiApConfig config) {
        // Returns the error through Completable.q instead of throwing, so callers get it the same way as
        // other failures.
        return Completable.error(new TetheringException("Wifi tethering API not available"));
    }

    @Override
    public Completable stopTethering() {
        // Fails on each subscription without touching the managers passed to the constructor.
        return Completable.error(new TetheringException("Wifi tethering API not available"));
    }
}
