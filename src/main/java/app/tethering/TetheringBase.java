package app.tethering;

import app.store.WifiApConfig;
import bluetooth.tethering.BluetoothTetheringManager;
import c3.a_2;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.support.net.tethering.TetheringException;

/**
 * Shared base for the tethering variants; each subclass supplies its own start and stop for the
 * Wi-Fi access point.
 */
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
     * A false return from setUsbTethering becomes a TetheringException.
     */
    private void setUsb(boolean status) throws TetheringException {
        if (!this.tetheringManager.setUsbTethering(status)) {
            throw new TetheringException("Failed to switch USB tethering");
        }
    }

    public abstract a_2 startTethering(WifiApConfig config);

    /**
     * Errors are passed to toTetheringException, so callers see TetheringException types.
     */
    public a_2 enable() {
        return this.tetheringSettings.enableTethering()
                .y(this::toTetheringException);
    }

    public a_2 enableUsb() {
        return a_2.r(this::setUsbOn)
                .y(this::toTetheringException);
    }

    public abstract a_2 stopTethering();

    public a_2 disable() {
        return this.tetheringSettings.disableTethering()
                .y(this::toTetheringException);
    }

    /**
     * Unlike enableUsb, this result is not passed to toTetheringException.
     */
    public a_2 disableUsb() {
        return a_2.r(this::setUsbOff);
    }

    // Wraps any error that is not already a TetheringException
    a_2 toTetheringException(Throwable error) {
        // An error that is already a TetheringException is passed on as is, so it is never wrapped
        // twice.
        return a_2
                .q(!(error instanceof TetheringException) ? new TetheringException(error)
                        : error);
    }
}
