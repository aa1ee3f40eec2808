/*
 * Starts and stops Wi-Fi, USB and Bluetooth tethering as lazy RxJava Completables that do nothing
 * until subscribed. Each operation first checks that the tethering type is supported, then drives
 * the radios through runWithRetry, which issues a one-time switch and waits up to ten seconds for
 * a matching state event. Two stored flags record whether this controller turned Wi-Fi off or
 * Bluetooth on, so later steps undo only what it changed itself. Failed starts run compensating
 * steps, ignore their errors and re-emit the original error.
 */
package com.valsaro.pr.adapt.network;

import app.prefs.Preference;

import app.preferences.Preferences;

import app.store.StorageManager2;

import app.store.WifiApConfig;

import app.tethering.TetheringBase;

import app.wifi.WifiStateObservable;

import bluetooth.BluetoothManagerWrapper;

import bluetooth.tethering.BluetoothTetheringManager;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.valsaro.pr.adapt.android.bluetooth.BluetoothException;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

import com.valsaro.pr.adapt.api.ApiException;

import com.valsaro.pr.adapt.api.ReturnCode;

import io.reactivex.functions.Function;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

public class TetheringController {

    private static final String TAG = Logger.tag("TetheringController");
    /**
     * 10000 ms, covering both the trigger and the wait for the state event in runWithRetry.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10L);
    private final StorageManager2 wifiManager;
    private final ConnectivityManagerBase networkManager;
    private final TetheringBase tetheringRepo;
    private final BluetoothTetheringManager bluetoothTetheringManager;
    /**
     * Set to true when this controller turns Wi-Fi off and to false when it turns Wi-Fi back on;
     * setWifiEnabled re-enables Wi-Fi only while this flag is true.
     */
    private final Preference<Boolean> wifiDisabledState;
    /**
     * Holds whether this controller switched Bluetooth on; setBluetoothEnabled switches Bluetooth
     * off only while this flag is true.
     */
    private final Preference<Boolean> btEnabledState;
    private final BluetoothManagerWrapper bluetoothManager;
    private final WifiStateObservable wifiStateObservable;

    TetheringController(TetheringBase tetheringRepo, ConnectivityManagerBase networkManager, BluetoothManagerWrapper bluetoothManager, BluetoothTetheringManager bluetoothTetheringManager, StorageManager2 wifiManager, WifiStateObservable wifiStateObservable, Preferences stateStore) {
        this.tetheringRepo = tetheringRepo;
        this.networkManager = networkManager;
        this.bluetoothManager = bluetoothManager;
        this.bluetoothTetheringManager = bluetoothTetheringManager;
        this.wifiManager = wifiManager;
        this.wifiStateObservable = wifiStateObservable;
        this.btEnabledState = stateStore.getPreference("bt_enabled_for_tethering", Boolean.class);
        this.wifiDisabledState = stateStore.getPreference("wifi_disabled_for_tethering", Boolean.class);
    }

    public Completable startBluetoothTethering() {
        // Turns Bluetooth on, then tethering. If either step fails, Bluetooth is switched off when
        // this controller turned it on, that failure is ignored and the first error is re-emitted.
        // The support check sits outside this recovery, so an unsupported type fails without
        // touching the adapter.
        return checkTetheringSupported(2).andThen(bluetoothToggle(true).andThen(this.tetheringRepo.enable()).onErrorResumeNext(err -> recoverBluetoothOff(err))).doOnSubscribe(TetheringController::logStartBluetooth);
    }

    public Completable startUsbTethering() {
        return checkTetheringSupported(1).andThen(this.tetheringRepo.enableUsb()).doOnSubscribe(TetheringController::logStartUsb);
    }

    public Completable startWifiTethering(WifiApConfig request) {
        // Turns Wi-Fi off, stops any running AP and waits for the off state, then starts the AP
        // with the request and waits for the on state. On failure, the first recovery runs
        // stopWifiTethering and the second turns Wi-Fi on. Each ignores its own error and passes
        // the original one along, so both run in sequence.
        return checkTetheringSupported(0).andThen(wifiToggle(false).andThen(wifiApToggle(false, this.tetheringRepo::stopTethering)).andThen(wifiApToggle(true, () -> startTethering(request))).onErrorResumeNext(err -> recoverWifiStart(err)).onErrorResumeNext(err -> recoverWifiOn(err))).doOnSubscribe(TetheringController::logStartWifi);
    }

    public Completable stopWifiTethering() {
        // Wi-Fi is switched back on only after the AP reports off, and the flag is cleared last,
        // so it stays set if an earlier step fails.
        return checkTetheringSupported(0).andThen(wifiApToggle(false, this.tetheringRepo::stopTethering).andThen(wifiToggle(true)).andThen(Completable.fromAction(this.wifiDisabledState::clear))).doOnSubscribe(TetheringController::logStopWifi);
    }

    public Completable stopUsbTethering() {
        return checkTetheringSupported(1).andThen(this.tetheringRepo.disableUsb()).doOnSubscribe(TetheringController::logStopUsb);
    }

    public Completable stopBluetoothTethering() {
        // Mirrors the start path: tethering off, then Bluetooth off (only if this controller
        // turned it on), then the flag is cleared.
        return checkTetheringSupported(2).andThen(this.tetheringRepo.disable().andThen(bluetoothToggle(false)).andThen(Completable.fromAction(this.btEnabledState::clear))).doOnSubscribe(TetheringController::logStopBluetooth);
    }

    private boolean matchesWifiTarget(int state, boolean enable) {
        // 3 counts as reached when enabling and 1 when disabling; any other value means keep
        // waiting.
        return (enable && state == 3) || (!enable && state == 1);
    }

    private boolean matchesBluetoothTarget(int state, boolean enable) {
        return (state == 12 && enable) || (state == 10 && !enable);
    }

    private boolean matchesWifiApTarget(int state, boolean enable) {
        return (state == 13 && enable) || (state == 11 && !enable);
    }

    private String stateLabel(boolean enable) {
        return enable ? "on" : "off";
    }

    private CompletableSource recoverWifiOn(Throwable err) throws Exception {
        // onErrorComplete keeps a failed restore from hiding the error that triggered it.
        return wifiToggle(true).onErrorComplete().andThen(Completable.error(err));
    }

    private CompletableSource recoverBluetoothOff(Throwable err) throws Exception {
        return this.bluetoothToggle(false).onErrorComplete().andThen(Completable.error(err));
    }

    private CompletableSource recoverWifiStart(Throwable err) throws Exception {
        return this.stopWifiTethering().onErrorComplete().andThen(Completable.error(err));
    }
    private Boolean bluetoothTargetMatches(boolean enable, Integer state) throws Exception {
        return matchesBluetoothTarget(state, enable);
    }

    private CompletableSource recoverBluetoothSwitch(boolean enable, Throwable err) throws Exception {
        // A failed or timed-out switch still counts as success when the adapter already sits in
        // the requested state.
        return this.bluetoothManager.isEnabled2() == enable ? Completable.complete() : Completable.error(new BluetoothException("Switching BT adapter failed"));
    }

    private static CompletableSource recoverWifiApFailure(Throwable err) throws Exception {
        // Every AP error, including a timeout, is replaced by SET_TETHERING_FAILED, and the cause
        // is not passed on.
        return Completable.error(new ApiException(ReturnCode.SET_TETHERING_FAILED, "Switching Wifi AP failed"));
    }

    private Completable checkTetheringSupported(int type) {
        // fromAction defers the check to subscription time rather than when the Completable is
        // built.
        return Completable.fromAction(() -> verifyTetheringSupported(type));
    }

    private void verifyTetheringSupported(int type) throws Exception {
        // An absent answer is treated as not tetherable.
        if (!this.networkManager.isTetherable(type).orElse(false)) {
            throw new ApiException(ReturnCode.SET_TETHERING_NOT_SUPPORTED, "Tethering of type=" + type + " not supported");
        }
    }

    private static void logStartBluetooth(Disposable _initial) throws Exception {
        Logger.log(TAG, "Starting BT tethering");
    }

    private static void logStartUsb(Disposable _initial) throws Exception {
        Logger.log(TAG, "Starting USB tethering");
    }

    private static void logStartWifi(Disposable _initial) throws Exception {
        Logger.log(TAG, "Starting Wifi tethering");
    }

    private static void logStopBluetooth(Disposable _initial) throws Exception {
        Logger.log(TAG, "Stopping BT tethering");
    }

    private static void logStopUsb(Disposable _initial) throws Exception {
        Logger.log(TAG, "Stopping USB tethering");
    }

    private static void logStopWifi(Disposable _initial) throws Exception {
        Logger.log(TAG, "Stopping Wifi tethering");
    }

    /**
     * Waits for the first state event matching the target, fires the trigger once first, and
     * fails after the timeout.
     */
    private Completable runWithRetry(Observable<Integer> triggerSource, Function<Integer, Boolean> matchesTarget, Callable<SingleSource<Boolean>> onTrigger) {
        // The trigger's Boolean means a switch was issued, and it is negated. So false (nothing to
        // do) becomes true and completes at once, while true becomes false, is filtered out and
        // leaves the state stream to supply the first true. startWith subscribes to the trigger
        // before the state stream.
        return triggerSource.map(matchesTarget).startWith(Single.defer(onTrigger).map(TetheringController::negate).toObservable()).filter(TetheringController::isTrue).firstOrError().timeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS).ignoreElement();
    }
    private static boolean isTrue(Boolean bool) throws Exception {
        return bool;
    }

    private Completable wifiToggle(boolean enable) {
        // Recovery checks the real Wi-Fi state, so a timeout after the switch did take effect
        // still completes.
        return runWithRetry(this.wifiStateObservable.observeWifiState(), state -> wifiTargetMatches(enable, state), () -> wifiStateSource(enable)).onErrorResumeNext(err -> recoverWifiSwitch(enable, err));
    }

    private Single<Boolean> wifiStateSource(boolean enable) {
        // When the current state already matches the target, the filter empties the Maybe and
        // toSingle gives FALSE, which runWithRetry treats as done. Otherwise setWifiEnabled
        // decides whether to switch.
        return Single.fromCallable(this.wifiManager::getWifiState).filter(state -> wifiNotMatching(enable, state)).map(state -> setWifiEnabled(enable, state)).toSingle(Boolean.FALSE);
    }

    private CompletableSource recoverWifiSwitch(boolean enable, Throwable err) throws Exception {
        return this.wifiManager.isWifiEnabled() == enable ? Completable.complete() : Completable.error(new ApiException(ReturnCode.SET_TETHERING_FAILED, "Switching Wifi failed"));
    }

    private static boolean differsFrom(boolean enable, Boolean isEnabled) throws Exception {
        return isEnabled != enable;
    }

    private static Boolean negate(Boolean isEnabled) throws Exception {
        return !isEnabled;
    }

    private Completable wifiApToggle(boolean enable, Callable<CompletableSource> onTrigger) {
        // The AP state stream, not the Wi-Fi one, decides completion, using 13 for on and 11 for
        // off.
        return runWithRetry(this.wifiStateObservable.observeApState(), state -> wifiApTargetMatches(enable, state), () -> waitForWifiApState(onTrigger, enable)).onErrorResumeNext(err -> recoverWifiApFailure(err)).doOnSubscribe(event -> logSwitchWifi(enable, event));
    }

    private boolean wifiNotMatching(boolean enable, Integer state) throws Exception {
        return !matchesWifiTarget(state, enable);
    }

    private Boolean setWifiEnabled(boolean enable, Integer _initial) throws Exception {
        // Switches when disabling, but when enabling only if the flag says this controller turned
        // Wi-Fi off. For example, enable with the flag false returns false and leaves Wi-Fi off. A
        // refused switch throws, and wifiToggle's recovery then checks the real state.
        if (this.wifiDisabledState.getOrDefault(false) || !enable) {
            if (this.wifiManager.setWifiEnabled(enable)) {
                this.wifiDisabledState.set(!enable);
                return true;
            }
            throw new ApiException(ReturnCode.SET_TETHERING_FAILED, "Switching Wifi adapter failed");
        }
        return false;
    }

    private Boolean wifiTargetMatches(boolean enable, Integer state) throws Exception {
        return matchesWifiTarget(state, enable);
    }

    private Completable bluetoothToggle(boolean enable) {
        return runWithRetry(this.bluetoothTetheringManager.observeStateChanges(), state -> bluetoothTargetMatches(enable, state), () -> bluetoothStateSource(enable)).onErrorResumeNext(err -> recoverBluetoothSwitch(enable, err));
    }

    private void logSwitchWifi(boolean enable, Disposable initial) throws Exception {
        Logger.log(TAG, "Switching Wifi tethering to=", stateLabel(enable));
    }

    private Single<Boolean> bluetoothStateSource(boolean enable) {
        // An adapter already at the target gives an empty Maybe and thus FALSE, completing
        // runWithRetry immediately.
        return Single.fromCallable(this.bluetoothManager::isEnabled2).filter(isEnabled -> differsFrom(enable, isEnabled)).map(isEnabled -> setBluetoothEnabled(enable, isEnabled)).toSingle(Boolean.FALSE);
    }

    private Boolean setBluetoothEnabled(boolean enable, Boolean _initial) throws Exception {
        // The reverse of setWifiEnabled: enabling always switches, disabling only when the flag is
        // set, and the flag then stores the new state.
        if (this.btEnabledState.getOrDefault(false) || enable) {
            if (this.bluetoothManager.setEnabled(enable)) {
                this.btEnabledState.set(enable);
                return true;
            }
            throw new ApiException(ReturnCode.SET_TETHERING_FAILED, "Switching BT adapter failed");
        }
        return false;
    }

    private SingleSource<Boolean> waitForWifiApState(Callable<CompletableSource> onTrigger, boolean enable) throws Exception {
        // An absent answer counts as inactive. The trigger always runs, and the emitted value is
        // true only when the target differs from this reading; stopping while inactive emits false
        // and completes without waiting.
        boolean enabled = this.networkManager.isTetheringActive(0).orElse(false);
        Logger.logValue(TAG, "Current Wifi tethering state=", stateLabel(enabled));
        return Completable.defer(onTrigger).andThen(Single.just(enable != enabled));
    }

    private Boolean wifiApTargetMatches(boolean enable, Integer state) throws Exception {
        return matchesWifiApTarget(state, enable);
    }

    private CompletableSource startTethering(WifiApConfig request) throws Exception {
        return this.tetheringRepo.startTethering(request);
    }
}
