package com.valsaro.pr.adapt.network;

import app.prefs.Preference;

import app.preferences.Preferences;

import app.store.StorageManager2;

import app.store.TetheringRequest;

import app.tethering.TetheringBase;

import app.wifi.WifiStateObservable;

import bluetooth.BluetoothManagerWrapper;

import bluetooth.tethering.BluetoothTetheringManager;

import c3.n_2;
import c3.t_2;

import com.valsaro.pr.adapt.android.bluetooth.BluetoothException;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

import com.valsaro.pr.adapt.api.ApiException;

import com.valsaro.pr.adapt.api.ReturnCode;

import h3.h_2;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import logging.Logger;

/**
 * The two preference flags remember which radios this class itself switched, so a stop only undoes
 * its own changes.
 */
public class TetheringController {

    private static final String TAG = Logger.tag("TetheringController");
    /**
     * Each radio toggle waits at most ten seconds for the matching state event.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10L);
    private final StorageManager2 wifiApManager;
    private final ConnectivityManagerBase networkManager;
    private final TetheringBase tetheringRepo;
    private final BluetoothTetheringManager preferences;
    private final Preference<Boolean> wifiDisabledState;
    private final Preference<Boolean> btEnabledState;
    private final BluetoothManagerWrapper ranManager;
    private final WifiStateObservable usbManager;

    TetheringController(TetheringBase tetheringRepo2, ConnectivityManagerBase networkManager2, BluetoothManagerWrapper ranManager2, BluetoothTetheringManager preferences2, StorageManager2 wifiApManager2, WifiStateObservable usbManager2, Preferences stateStore) {
        this.tetheringRepo = tetheringRepo2;
        this.networkManager = networkManager2;
        this.ranManager = ranManager2;
        this.preferences = preferences2;
        this.wifiApManager = wifiApManager2;
        this.usbManager = usbManager2;
        this.btEnabledState = stateStore.getPreference("bt_enabled_for_tethering", Boolean.class);
        this.wifiDisabledState = stateStore.getPreference("wifi_disabled_for_tethering", Boolean.class);
    }

    /**
     * If the tethering step fails after the radio toggle, the radio is switched back off and the
     * original error is re-emitted.
     */
    public c3.a_2 startWifiTethering() {
        return checkTetheringSupported(2).f(bluetoothToggle(true).f(this.tetheringRepo.enable()).y(err -> recoverBluetoothOff(err))).p(TetheringController::logStartBluetooth);
    }

    public c3.a_2 startBluetoothTethering() {
        return checkTetheringSupported(1).f(this.tetheringRepo.enableUsb()).p(TetheringController::logStartUsb);
    }

    public c3.a_2 startUsbTethering(TetheringRequest request) {
        // Two recovery steps run in turn on failure: a full stop, then re-enabling the access
        // point, before the first error surfaces.
        return checkTetheringSupported(0).f(wifiApToggle(false).f(usbToggle(false, this.tetheringRepo::stopTethering)).f(usbToggle(true, () -> startTethering(request))).y(err -> recoverWifiStart(err)).y(err -> recoverUsbStart(err))).p(TetheringController::logStartWifi);
    }

    public c3.a_2 stopWifiTethering() {
        // The flag is cleared only after both steps succeed, so a failed stop keeps the record for
        // a retry.
        return checkTetheringSupported(0).f(usbToggle(false, this.tetheringRepo::stopTethering).f(wifiApToggle(true)).f(c3.a_2.r(this.wifiDisabledState::clear))).p(TetheringController::logStopWifi);
    }

    public c3.a_2 stopUsbTethering() {
        return checkTetheringSupported(1).f(this.tetheringRepo.disableUsb()).p(TetheringController::logStopUsb);
    }

    public c3.a_2 stopBluetoothTethering() {
        return checkTetheringSupported(2).f(this.tetheringRepo.disable().f(bluetoothToggle(false)).f(c3.a_2.r(this.btEnabledState::clear))).p(TetheringController::logStopBluetooth);
    }

    /**
     * Only the exact target states count; intermediate states are ignored while waiting.
     */
    private boolean matchesWifiTarget(int state, boolean enable) {
        return (enable && state == 3) || (!enable && state == 1);
    }

    private boolean matchesBluetoothTarget(int state, boolean enable) {
        return (state == 12 && enable) || (state == 10 && !enable);
    }

    private boolean matchesUsbTarget(int state, boolean enable) {
        return (state == 13 && enable) || (state == 11 && !enable);
    }

    private String stateLabel(boolean enable) {
        return enable ? "on" : "off";
    }

    /**
     * The restore step completes even if it fails itself, and the original error is what the
     * caller sees.
     */
    private c3.e_2 recoverUsbStart(Throwable err) throws Exception {
        return wifiApToggle(true).w().f(c3.a_2.q(err));
    }

    private c3.e_2 recoverBluetoothOff(Throwable err) throws Exception {
        return this.bluetoothToggle(false).w().f(c3.a_2.q(err));
    }

    private c3.e_2 recoverWifiStart(Throwable err) throws Exception {
        return this.stopWifiTethering().w().f(c3.a_2.q(err));
    }
    private Boolean bluetoothTargetMatches(boolean enable, Integer state) throws Exception {
        return matchesBluetoothTarget(state, enable);
    }

    /**
     * A timeout or error is forgiven when the adapter already ends in the requested state.
     */
    private c3.e_2 recoverBluetoothSwitch(boolean enable, Throwable err) throws Exception {
        return this.ranManager.isEnabled2() == enable ? c3.a_2.i() : c3.a_2.q(new BluetoothException("Switching BT adapter failed"));
    }

    private static c3.e_2 recoverWifiApFailure(Throwable err) throws Exception {
        return c3.a_2.q(new ApiException(ReturnCode.SET_TETHERING_FAILED, "Switching Wifi AP failed"));
    }

    /**
     * Deferred, so support is checked at subscription time, not when the chain is built.
     */
    private c3.a_2 checkTetheringSupported(int type) {
        return c3.a_2.r(() -> verifyTetheringSupported(type));
    }

    /**
     * An absent answer counts as not tetherable.
     */
    private void verifyTetheringSupported(int type) throws Exception {
        if (!this.networkManager.isTetherable(type).orElse(false).booleanValue()) {
            throw new ApiException(ReturnCode.SET_TETHERING_NOT_SUPPORTED, "Tethering of type=" + type + " not supported");
        }
    }

    private static void logStartBluetooth(f3.b_2 _initial) throws Exception {
        Logger.log(TAG, "Starting BT tethering");
    }

    private static void logStartUsb(f3.b_2 _initial) throws Exception {
        Logger.log(TAG, "Starting USB tethering");
    }

    private static void logStartWifi(f3.b_2 _initial) throws Exception {
        Logger.log(TAG, "Starting Wifi tethering");
    }

    private static void logStopBluetooth(f3.b_2 _initial) throws Exception {
        Logger.log(TAG, "Stopping BT tethering");
    }

    private static void logStopUsb(f3.b_2 _initial) throws Exception {
        Logger.log(TAG, "Stopping USB tethering");
    }

    private static void logStopWifi(f3.b_2 _initial) throws Exception {
        Logger.log(TAG, "Stopping Wifi tethering");
    }

    /**
     * Waits for the first state event matching the target, fires the trigger once alongside, and
     * fails after the timeout.
     */
    private c3.a_2 runWithRetry(n_2<Integer> triggerSource, h_2<Integer, Boolean> matchesTarget, Callable<c3.x_2<Boolean>> onTrigger) {
        return triggerSource.Z(matchesTarget).k0(t_2.j(onTrigger).y(TetheringController::negate).K()).F(TetheringController::isTrue).H().G(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS).w();
    }
    private static boolean isTrue(Boolean bool) throws Exception {
        return bool;
    }

    private c3.a_2 wifiApToggle(boolean enable) {
        // Errors, including the timeout, are forgiven when the final state matches the request.
        return runWithRetry(this.usbManager.observeWifiState(), state -> wifiTargetMatches(enable, state), () -> wifiStateSource(enable)).y(err -> recoverWifiSwitch(enable, err));
    }

    private t_2<Boolean> wifiStateSource(boolean enable) {
        // Does nothing and yields false when the state already matches.
        return t_2.v(this.wifiApManager::getWifiApState).q(state -> wifiNotMatching(enable, state)).v(state -> setWifiEnabled(enable, state)).D(Boolean.FALSE);
    }

    private c3.e_2 recoverWifiSwitch(boolean enable, Throwable err) throws Exception {
        return this.wifiApManager.isWifiApOn() == enable ? c3.a_2.i() : c3.a_2.q(new ApiException(ReturnCode.SET_TETHERING_FAILED, "Switching Wifi failed"));
    }

    private static boolean differsFrom(boolean enable, Boolean isEnabled) throws Exception {
        return isEnabled.booleanValue() != enable;
    }

    private static Boolean negate(Boolean isEnabled) throws Exception {
        return !isEnabled;
    }

    private c3.a_2 usbToggle(boolean enable, Callable<c3.e_2> onTrigger) {
        return runWithRetry(this.usbManager.observeApState(), state -> usbTargetMatches(enable, state), () -> waitForWifiApState(onTrigger, enable)).y(err -> recoverWifiApFailure(err)).p(event -> logSwitchWifi(enable, event));
    }

    private boolean wifiNotMatching(boolean enable, Integer state) throws Exception {
        return !matchesWifiTarget(state, enable);
    }

    private Boolean setWifiEnabled(boolean enable, Integer _initial) throws Exception {
        // Turning on only happens when this class earlier turned it off; turning off is always
        // attempted and recorded.
        if (this.wifiDisabledState.getOrDefault(false).booleanValue() || !enable) {
            if (this.wifiApManager.setWifiApOn(enable)) {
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

    private c3.a_2 bluetoothToggle(boolean enable) {
        return runWithRetry(this.preferences.observeStateChanges(), state -> bluetoothTargetMatches(enable, state), () -> bluetoothStateSource(enable)).y(err -> recoverBluetoothSwitch(enable, err));
    }

    private void logSwitchWifi(boolean enable, f3.b_2 initial) throws Exception {
        Logger.log(TAG, "Switching Wifi tethering to=", stateLabel(enable));
    }

    private t_2<Boolean> bluetoothStateSource(boolean enable) {
        return t_2.v(this.ranManager::isEnabled2).q(isEnabled -> differsFrom(enable, isEnabled)).v(isEnabled -> setBluetoothEnabled(enable, isEnabled)).D(Boolean.FALSE);
    }

    private Boolean setBluetoothEnabled(boolean enable, Boolean _initial) throws Exception {
        // Turning on is always attempted; turning off only when this class earlier turned it on,
        // so a user-enabled adapter stays on.
        if (this.btEnabledState.getOrDefault(false).booleanValue() || enable) {
            if (this.ranManager.setEnabled(enable)) {
                this.btEnabledState.set(enable);
                return true;
            }
            throw new ApiException(ReturnCode.SET_TETHERING_FAILED, "Switching BT adapter failed");
        }
        return false;
    }

    /**
     * Runs the trigger, then reports whether the state actually had to change.
     */
    private c3.x_2<Boolean> waitForWifiApState(Callable<c3.e_2> onTrigger, boolean enable) throws Exception {
        boolean enabled = this.networkManager.isTetheringActive(0).orElse(false).booleanValue();
        Logger.logValue(TAG, "Current Wifi tethering state=", stateLabel(enabled));
        return c3.a_2.k(onTrigger).h(t_2.x(enable != enabled));
    }

    private Boolean usbTargetMatches(boolean enable, Integer state) throws Exception {
        return matchesUsbTarget(state, enable);
    }

    private c3.e_2 startTethering(TetheringRequest request) throws Exception {
        return this.tetheringRepo.startTethering(request);
    }
}
