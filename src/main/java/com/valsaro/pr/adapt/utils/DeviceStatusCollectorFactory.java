/*
 * Dagger factory that assembles a DeviceStatusCollector from ten dependencies. The constructor and
 * create only store providers, and nothing is resolved until get, which calls each provider once
 * and passes the results positionally to the static provide. provide forwards them unchanged to
 * the DeviceStatusCollector constructor, so each get yields a new collector. The fields, the
 * constructor, create, provide and get all list the dependencies in one order, and that order must
 * stay aligned across them when a dependency is added or moved.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.network.ApnController;

import app.di.context.NfcController;
import app.store.StorageManager2;
import accessibility.AccessibilityChecker;
import bluetooth.BluetoothManagerWrapper;
import providers.DeviceManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceStatusCollectorFactory implements Factory {
    /**
     * Providers are kept instead of instances so each dependency is looked up on every get, and
     * the returned object depends on how the graph scopes it.
     */
    private final Provider<Context> contextProvider;
    private final Provider<DeviceManager> deviceManagerProvider;
    /**
     * Typed by DeviceState, the type DeviceStateFactory in this package produces, so that factory
     * can back this provider.
     */
    private final Provider<DeviceState> deviceStateProvider;
    private final Provider<SystemSettings> settingsProvider;
    private final Provider<ApnController> apnControllerProvider;
    private final Provider<StorageManager2> storageManagerProvider;
    private final Provider<BluetoothManagerWrapper> bluetoothManagerProvider;
    private final Provider<ConnectivityManagerBase> connectivityManagerProvider;
    private final Provider<NfcController> nfcControllerProvider;
    /**
     * The accessibility checker provider is declared last and stays last in every parameter list
     * below.
     */
    private final Provider<AccessibilityChecker> accessibilityCheckerProvider;

    /**
     * Stores the ten providers without calling any of them, so building the factory resolves
     * nothing.
     */
    public DeviceStatusCollectorFactory(Provider<Context> contextProvider,
                      Provider<DeviceManager> deviceManagerProvider, Provider<DeviceState> deviceStateProvider,
                      Provider<SystemSettings> settingsProvider, Provider<ApnController> apnControllerProvider,
                      Provider<StorageManager2> storageManagerProvider,
                      Provider<BluetoothManagerWrapper> bluetoothManagerProvider,
                      Provider<ConnectivityManagerBase> connectivityManagerProvider,
                      Provider<NfcController> nfcControllerProvider, Provider<AccessibilityChecker> accessibilityCheckerProvider) {
        this.contextProvider = contextProvider;
        this.deviceManagerProvider = deviceManagerProvider;
        this.deviceStateProvider = deviceStateProvider;
        this.settingsProvider = settingsProvider;
        this.apnControllerProvider = apnControllerProvider;
        this.storageManagerProvider = storageManagerProvider;
        this.bluetoothManagerProvider = bluetoothManagerProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.nfcControllerProvider = nfcControllerProvider;
        this.accessibilityCheckerProvider = accessibilityCheckerProvider;
    }

    /**
     * Static counterpart of the constructor; it adds no checks and takes the providers in the same
     * order.
     */
    public static DeviceStatusCollectorFactory create(Provider<Context> contextProvider,
                                    Provider<DeviceManager> deviceManagerProvider,
                                    Provider<DeviceState> deviceStateProvider,
                                    Provider<SystemSettings> settingsProvider,
                                    Provider<ApnController> apnControllerProvider,
                                    Provider<StorageManager2> storageManagerProvider,
                                    Provider<BluetoothManagerWrapper> bluetoothManagerProvider,
                                    Provider<ConnectivityManagerBase> connectivityManagerProvider,
                                    Provider<NfcController> nfcControllerProvider,
                                    Provider<AccessibilityChecker> accessibilityCheckerProvider) {
        return new DeviceStatusCollectorFactory(contextProvider, deviceManagerProvider,
                deviceStateProvider, settingsProvider, apnControllerProvider, storageManagerProvider, bluetoothManagerProvider, connectivityManagerProvider,
                nfcControllerProvider, accessibilityCheckerProvider);
    }

    /**
     * Builds the collector directly from resolved instances, and the parameter order mirrors the
     * DeviceStatusCollector constructor. Each argument is forwarded as is with no null checks, so
     * a null dependency reaches the collector unchanged.
     */
    public static DeviceStatusCollector provide(Context context,
                                                DeviceManager deviceManager,
                                                DeviceState deviceState,
                                                SystemSettings systemSettings,
                                                ApnController apnController,
                                                StorageManager2 storageManager,
                                                BluetoothManagerWrapper bluetoothManager,
                                                ConnectivityManagerBase connectivityManager,
                                                NfcController nfcController,
                                                AccessibilityChecker accessibilityChecker) {
        return new DeviceStatusCollector(context, deviceManager, deviceState, systemSettings,
                apnController, storageManager, bluetoothManager, connectivityManager, nfcController
                , accessibilityChecker);
    }

    @Override
    public DeviceStatusCollector get() {
        // Each get resolves all ten providers afresh, left to right as Java evaluates arguments,
        // then delegates to provide. If any provider throws, no collector is created and the
        // providers after it are not called.
        return provide(contextProvider.get(), deviceManagerProvider.get(), deviceStateProvider.get(),
                settingsProvider.get(), apnControllerProvider.get(), storageManagerProvider.get(), bluetoothManagerProvider.get(),
                connectivityManagerProvider.get(), nfcControllerProvider.get(), accessibilityCheckerProvider.get());
    }
}
