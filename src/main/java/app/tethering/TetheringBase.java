/*
 * Abstract base for tethering controllers that return RxJava Completables: USB is switched through
 * ConnectivityManagerBase, generic enable and disable go through BluetoothTetheringManager, and
 * subclasses supply Wi-Fi start and stop. Most operations route failures through
 * toTetheringException so subscribers see a TetheringException.
 */
package app.tethering;

import app.store.WifiApConfig;
import bluetooth.tethering.BluetoothTetheringManager;
import io.reactivex.Completable;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.support.net.tethering.TetheringException;

public abstract class TetheringBase {
    final ConnectivityManagerBase tetheringManager;
    final BluetoothTetheringManager tetheringSettings;

    TetheringBase(ConnectivityManagerBase tetheringManager, BluetoothTetheringManager tetheringSettings) {
        this.tetheringManager = tetheringManager;
        this.tetheringSettings = tetheringSettings;
    }

    private void setUsbOn() throws Exception {
        this.setUsb(true);
    }

    private void setUsbOff() throws Exception {
        this.setUsb(false);
    }

    /**
     * setUsbTethering reports failure as false; throwing turns that into an error signal once
     * fromAction runs this.
     */
    private void setUsb(boolean status) throws TetheringException {
        if (!this.tetheringManager.setUsbTethering(status)) {
            throw new TetheringException("Failed to switch USB tethering");
        }
    }

    public abstract Completable startTethering(WifiApConfig config);

    public Completable enable() {
        return this.tetheringSettings.enableTethering()
                .onErrorResumeNext(this::toTetheringException);
    }

    /**
     * fromAction defers the USB switch until subscription, so building the Completable alone
     * changes nothing.
     */
    public Completable enableUsb() {
        return Completable.fromAction(this::setUsbOn)
                .onErrorResumeNext(this::toTetheringException);
    }

    public abstract Completable stopTethering();

    public Completable disable() {
        return this.tetheringSettings.disableTethering()
                .onErrorResumeNext(this::toTetheringException);
    }

    public Completable disableUsb() {
        return Completable.fromAction(this::setUsbOff);
    }

    // Wraps any error that is not already a TetheringException
    Completable toTetheringException(Throwable error) {
        // Returns a Completable that fails on subscription, so onErrorResumeNext replaces the
        // failed stream with this one.
        return Completable
                .error(!(error instanceof TetheringException) ? new TetheringException(error)
                        : error);
    }
}
