/*
 * Dagger factory that builds a fresh ConnectivityController on every get(). It pulls one instance
 * from each of its four providers and passes them in constructor order. Nothing is cached here, so
 * two get() calls return two separate controllers.
 */
package com.valsaro.pr.adapt.network;

import app.connectivity.RxConnectivityManager;

import app.store.StorageManager2;

import android.content.Context;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConnectivityControllerFactory implements Factory {
    /**
     * Providers are stored rather than resolved, so no dependency is created until get() runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<ConnectivityManagerBase> networkManagerProvider;
    private final Provider<RxConnectivityManager> requestManagerProvider;
    private final Provider<StorageManager2> wifiManagerProvider;

    public ConnectivityControllerFactory(Provider<Context> contextProvider2, Provider<ConnectivityManagerBase> networkManagerProvider2, Provider<RxConnectivityManager> requestManagerProvider2, Provider<StorageManager2> wifiManagerProvider2) {
        this.contextProvider = contextProvider2;
        this.networkManagerProvider = networkManagerProvider2;
        this.requestManagerProvider = requestManagerProvider2;
        this.wifiManagerProvider = wifiManagerProvider2;
    }

    /**
     * Static entry point that only wraps the constructor and keeps the four providers as given.
     */
    public static ConnectivityControllerFactory create(Provider<Context> contextProvider2, Provider<ConnectivityManagerBase> networkManagerProvider2, Provider<RxConnectivityManager> requestManagerProvider2, Provider<StorageManager2> wifiManagerProvider2) {
        return new ConnectivityControllerFactory(contextProvider2, networkManagerProvider2, requestManagerProvider2, wifiManagerProvider2);
    }

    /**
     * Builds a controller directly from ready objects. This is how get() and code outside the
     * package reach the package-private constructor.
     */
    public static ConnectivityController newInstance(Context context, ConnectivityManagerBase networkManager, RxConnectivityManager requestManager, StorageManager2 wifiManager) {
        return new ConnectivityController(context, networkManager, requestManager, wifiManager);
    }

    @Override
    public ConnectivityController get() {
        return newInstance(this.contextProvider.get(), this.networkManagerProvider.get(), this.requestManagerProvider.get(), this.wifiManagerProvider.get());
    }
}
