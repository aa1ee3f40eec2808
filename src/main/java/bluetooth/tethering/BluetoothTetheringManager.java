/*
 * Exposes Bluetooth tethering as RxJava streams: adapter state changes come from
 * ACTION_STATE_CHANGED broadcasts, and on/off requests bind the PAN profile through the injected
 * wrapper and then switch tethering on the bound profile. setTethering builds the chain: bindPan
 * emits the profile once it connects, doSwitch applies the change, and a false result becomes a
 * BluetoothException. The bound profile sits in an AtomicReference shared by the connect callback
 * and the cancellation action, so the profile is closed when the subscription ends.
 */
package bluetooth.tethering;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import app.rx.extras.BroadcastObservables;

import bluetooth.BluetoothManagerWrapper;
import bluetooth.PanCallback;
import bluetooth.PanProfileWrapper;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.valsaro.pr.adapt.android.bluetooth.BluetoothException;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;

/**
 * Observable wrapper for the bluetooth tethering manager
 */

public class BluetoothTetheringManager {
    private static final String TAG = Logger.createTag("RxBluetoothManager");

    private final Context context;
    private final BluetoothManagerWrapper tetheringController;

    BluetoothTetheringManager(Context context, BluetoothManagerWrapper tetheringController) {
        this.context = context;
        this.tetheringController = tetheringController;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * EXTRA_STATE is read with -1 as the default, negative values are dropped, and
     * distinctUntilChanged suppresses repeats, so two consecutive broadcasts carrying the same
     * state yield one emission.
     */
    public Observable<Integer> observeStateChanges() {
        return BroadcastObservables
                .broadcasts(context, BluetoothAdapter.ACTION_STATE_CHANGED)
                .map(BluetoothTetheringManager::getAdapterState)
                .filter(BluetoothTetheringManager::isValidState)
                .distinctUntilChanged();
    }

    /**
     * Emitter body for Observable.create: onConnected stores and emits the profile, onDisconnected
     * fails the stream, and the profile is closed through disconnectPan when the subscriber goes
     * away.
     */
    private void bindPan(ObservableEmitter<PanProfileWrapper> emitter) {
        final AtomicReference<PanProfileWrapper> panRef = new AtomicReference<>();

        Logger.debug(TAG, "Binding bluetooth PAN...");

        // A false return from connectPan is reported as a binding error right away.
        if (!tetheringController.connectPan(new PanCallback() {
            @Override
            public void onConnected(PanProfileWrapper pan) {
                Logger.debug(TAG, "Bluetooth PAN bound");
                // Stored before onNext so that the cancellation, which firstOrError triggers after
                // the first item, finds the profile to close.
                panRef.set(pan);
                emitter.onNext(pan);
            }

            @Override
            public void onDisconnected() {
                emitter.onError(new BluetoothException("Bluetooth Pan disconnected"));
            }
        })) {
            emitter.onError(new BluetoothException("Bluetooth Pan binding failed"));
        }

        // Releases the PAN profile when the subscription goes away
        emitter.setCancellable(() -> disconnectPan(panRef));
    }

    /**
     * getAndSet(null) lets this run more than once: a second cancellation finds null and closes
     * nothing.
     */
    private static void disconnectPan(AtomicReference<PanProfileWrapper> panRef) throws Exception {
        final PanProfileWrapper pan = panRef.getAndSet(null);
        if (pan != null) {
            pan.close();
        }
    }

    private static Integer getAdapterState(Intent intent) throws Exception {
        return intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
    }

    /**
     * Removes the -1 default that getAdapterState returns when the intent has no EXTRA_STATE.
     */
    private static boolean isValidState(Integer state) throws Exception {
        return state >= 0;
    }

    private Boolean applyTethering(final boolean enable, PanProfileWrapper pan) throws Exception {
        return doSwitch(pan, enable);
    }

    /**
     * Used as the Maybe filter: a true switch result is dropped, so the Maybe completes empty and
     * the Completable completes; only false passes on to become an error.
     */
    private static boolean isFalse(Boolean value) throws Exception {
        return !value;
    }

    /**
     * value can only be false here because of the preceding filter; it is ignored and only the
     * "on" or "off" text reaches the message.
     */
    private static CompletableSource toTetheringError(String state, Boolean value) throws Exception {
        return Completable.error(new BluetoothException("Failed to switch BT tethering to " + state));
    }

    private static void logSwitching(String state, Disposable subscription) throws Exception {
        Logger.debug(TAG, "Switching tethering to ", state);
    }

    /**
     * Trace for enable: subscribing logs, binds PAN, and on connect runs doSwitch once;
     * firstOrError takes that result and disposes upstream, closing the profile; true completes,
     * false fails with "Failed to switch BT tethering to on". A binding failure or early
     * disconnect arrives as that error instead.
     */
    private Completable setTethering(final boolean enable) {
        final String state = enable ? "on" : "off";
        return Observable.create(this::bindPan)
                .map(pan -> applyTethering(enable, pan))
                .firstOrError()
                .filter(BluetoothTetheringManager::isFalse)
                .flatMapCompletable(value -> toTetheringError(state, value))
                .doOnSubscribe(subscription -> logSwitching(state, subscription));
    }

    private boolean doSwitch(PanProfileWrapper pan, boolean enable) {
        final String onOff = enable ? "on" : "off";
        boolean result = true;

        // When isTetheringOn gives no value, the state is assumed to be the opposite of the
        // request, so the switch is attempted instead of skipped.
        final boolean isOn = pan.isTetheringOn().orElse(!enable);

        // Already being in the requested state counts as success without touching the profile.
        if (enable == isOn) {
            Logger.debug(TAG, "Bluetooth tethering already '", onOff, "'");
            return true;
        }

        if (enable) {
            result = pan.enableTethering();
        } else {
            result = pan.disableTethering();
        }

        if (result) {
            Logger.info(TAG, "Switching BT tethering  to '", onOff, "' succeeded");
        } else {
            Logger.warn(TAG, "Switching BT tethering  to '", onOff, "' failed");
        }
        return result;
    }

    public Completable enableTethering() {
        return setTethering(true);
    }

    public Completable disableTethering() {
        return setTethering(false);
    }
}
