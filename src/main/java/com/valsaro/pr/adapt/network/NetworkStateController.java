/*
 * Reads and sets radio and system switches through a Bluetooth wrapper, a StorageManager2 used for
 * the Wi-Fi AP, SystemSettings for airplane mode and a PhoneSubscriberInfo taken from the Context.
 * Setters that depend on a feature return false when it is unavailable. Otherwise each setter
 * compares the request with the current value and returns true without writing when they match; if
 * they differ, it returns the underlying setter's result.
 */
package com.valsaro.pr.adapt.network;

import kotlin.jvm.functions.Function1;

import app.services.ContextExtensionsKt;

import app.store.StorageManager2;

import app.subscriber.PhoneSubscriberInfo;

import app.text.Preconditions;

import android.content.Context;

import bluetooth.BluetoothDeviceWrapper;

import bluetooth.BluetoothManagerWrapper;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

public class NetworkStateController {
    private final Context context;
    private final BluetoothManagerWrapper bluetoothManager;
    private final StorageManager2 wifiApManager;
    private final SystemSettings systemSettings;

    NetworkStateController(Context context, BluetoothManagerWrapper bluetoothManager, StorageManager2 storageManager, SystemSettings systemSettings) {
        this.context = context;
        this.bluetoothManager = bluetoothManager;
        this.wifiApManager = storageManager;
        this.systemSettings = systemSettings;
    }

    /**
     * False whenever wifiApManager reports not enabled, without asking about tethering.
     */
    public boolean isTetheringActive() {
        if (!this.wifiApManager.isEnabled()) {
            return false;
        }
        return this.wifiApManager.isTetheringActive();
    }

    /**
     * Reports only whether the Bluetooth wrapper is supported, not whether Bluetooth is on.
     */
    public boolean isRanEnabled() {
        return this.bluetoothManager.isSupported();
    }

    public boolean isWifiApEnabled() {
        return this.wifiApManager.isEnabled();
    }

    public boolean setSystemSetting(boolean enabled) {
        // An unknown airplane-mode reading counts as off, so a request for false with no reading
        // returns true without writing.
        if (enabled != this.systemSettings.isAirplaneModeOn().orElse(Boolean.FALSE)) {
            return this.systemSettings.setAirplaneModeOn(enabled);
        }
        return true;
    }

    public boolean setRanEnabled(boolean enabled) {
        if (!this.bluetoothManager.isSupported()) {
            return false;
        }
        if (enabled == this.bluetoothManager.isEnabled2()) {
            return true;
        }
        return this.bluetoothManager.setEnabled(enabled);
    }

    public boolean setMobileDataEnabled(boolean enabled) {
        PhoneSubscriberInfo phone = ContextExtensionsKt.getPhoneSubscriberInfo(this.context);
        // Acts on data roaming; a null reading never matches, so the setter is always called in
        // that case.
        Boolean isDataEnabled = phone.isDataRoamingEnabled();
        if (isDataEnabled != null && isDataEnabled == enabled) {
            return true;
        }
        return phone.setDataRoamingEnabled(enabled);
    }

    public boolean setMobileDataPreferred(boolean enabled) {
        PhoneSubscriberInfo phone = ContextExtensionsKt.getPhoneSubscriberInfo(this.context);
        Boolean inService = phone.isDataEnabled();
        // Here a null reading counts as false, so enabled=false with no reading returns true
        // untouched.
        if (enabled == (inService != null ? inService : false)) {
            return true;
        }
        return phone.setDataEnabled(enabled);
    }

    public boolean setWifiApEnabled(boolean enabled) {
        if (!this.wifiApManager.isEnabled()) {
            return false;
        }
        if (enabled == this.wifiApManager.isWifiEnabled()) {
            return true;
        }
        return this.wifiApManager.setWifiEnabled(enabled);
    }

    /**
     * Rejects a null callback first and returns false when Bluetooth is unsupported. Otherwise it
     * returns what allBoundedDevicesMatch gives for the wrapper and callback.
     */
    public boolean runIfRanEnabled(Function1<BluetoothDeviceWrapper, Boolean> callback) {
        Preconditions.checkNotNull(callback);
        if (!isRanEnabled()) {
            return false;
        }
        return BoundedDeviceFilterKt.allBoundedDevicesMatch(this.bluetoothManager, callback);
    }
}
