package com.valsaro.pr.adapt.network;

import app.connectivity.RxConnectivityManager;

import app.store.StorageManager2;

import android.content.Context;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

/**
 * Provider-based factory; every get call builds a new controller.
 */
public final class ConnectivityControllerFactory implements b3.f_2 {
    private final p3.a_2<Context> contextProvider;
    private final p3.a_2<ConnectivityManagerBase> networkManagerProvider;
    private final p3.a_2<RxConnectivityManager> requestManagerProvider;
    private final p3.a_2<StorageManager2> preferencesProvider;

    public ConnectivityControllerFactory(p3.a_2<Context> contextProvider2, p3.a_2<ConnectivityManagerBase> networkManagerProvider2, p3.a_2<RxConnectivityManager> requestManagerProvider2, p3.a_2<StorageManager2> preferencesProvider2) {
        this.contextProvider = contextProvider2;
        this.networkManagerProvider = networkManagerProvider2;
        this.requestManagerProvider = requestManagerProvider2;
        this.preferencesProvider = preferencesProvider2;
    }

    public static ConnectivityControllerFactory create(p3.a_2<Context> contextProvider2, p3.a_2<ConnectivityManagerBase> networkManagerProvider2, p3.a_2<RxConnectivityManager> requestManagerProvider2, p3.a_2<StorageManager2> preferencesProvider2) {
        return new ConnectivityControllerFactory(contextProvider2, networkManagerProvider2, requestManagerProvider2, preferencesProvider2);
    }

    /**
     * Lets callers outside the package reach the package-private constructor.
     */
    public static ConnectivityController newInstance(Context context, ConnectivityManagerBase networkManager, RxConnectivityManager requestManager, StorageManager2 preferences) {
        return new ConnectivityController(context, networkManager, requestManager, preferences);
    }

    @Override
    public ConnectivityController get() {
        return newInstance(this.contextProvider.get(), this.networkManagerProvider.get(), this.requestManagerProvider.get(), this.preferencesProvider.get());
    }
}
