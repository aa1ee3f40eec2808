/*
 * Answers connectivity questions and exposes network changes as RxJava streams, using
 * ConnectivityManagerBase for lookups and process binding and RxConnectivityManager for callbacks.
 * Most checks start from currentNetwork, which prefers the bound network and falls back to the
 * active one, then test that network's transport and INTERNET capability. Two observe methods bind
 * the process to the networks they receive, so the binding is state shared with every later check.
 * Reading the binding can itself unbind a network whose capabilities are gone.
 */
package com.valsaro.pr.adapt.network;

import app.connectivity.NetworkState;

import app.connectivity.RxConnectivityManager;

import app.services.ContextExtensionsKt;

import app.store.StorageManager2;

import app.text.Optional;

import android.content.Context;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import io.reactivex.Observable;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

import logging.Logger;

public class ConnectivityController {

    private static final String TAG = Logger.tag("ConnectivityController");
    private final Context context;
    private final ConnectivityManagerBase networkManager;
    private final RxConnectivityManager requestManager;
    private final StorageManager2 wifiManager;

    /**
     * Package-private; instances come from ConnectivityControllerFactory.
     */
    ConnectivityController(Context context, ConnectivityManagerBase networkManager, RxConnectivityManager requestManager, StorageManager2 wifiManager) {
        this.context = context;
        this.networkManager = networkManager;
        this.requestManager = requestManager;
        this.wifiManager = wifiManager;
    }

    public boolean isWifiConnected() {
        return checkActiveTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public boolean isMobileDataConnected() {
        return checkActiveTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public boolean isCellularActive() {
        return checkActiveTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Registers for INTERNET-capable networks; observeConnected builds on this stream.
     */
    public Observable<NetworkState> requestNetworkUpdates() {
        return this.requestManager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build());
    }

    /**
     * Logs every event, drops repeats by NetworkState equality, keeps only states with internet
     * and binds the process to each one, so a later emission replaces the earlier binding.
     */
    public Observable<NetworkState> observeInternetChanges() {
        return this.requestManager.requestNetwork(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()).doOnNext(ConnectivityController::logRequestChanged).distinctUntilChanged().filter(NetworkState::hasInternet).map(this::bindNetwork);
    }

    /**
     * Asks for cellular with internet but binds only while nothing is bound, so an existing
     * binding, for example from observeInternetChanges, stays and these events are dropped.
     */
    public Observable<NetworkState> observeNetworkTransports() {
        return this.requestManager.requestNetwork(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()).doOnNext(ConnectivityController::logNetworkRequest).distinctUntilChanged().filter(ConnectivityController::isCellularWithInternet).filter(this::isNotBound).map(this::bindCellularNetwork);
    }

    /**
     * Passes the flag to PhoneSubscriberInfo.setDataEnabled and returns its result.
     */
    public boolean setRanEnabled(boolean enable) {
        Logger.log(TAG, "Setting RAN state to '", enable ? "on" : "off", "'");
        return ContextExtensionsKt.getPhoneSubscriberInfo(this.context).setDataEnabled(enable);
    }

    public synchronized void clearBoundNetwork() {
        this.networkManager.bindToNetwork(null);
    }

    /**
     * Each event logs all networks and then recomputes isConnected, ignoring the event's content;
     * distinctUntilChanged turns true, true, false into true, false.
     */
    public Observable<Boolean> observeConnected() {
        return requestNetworkUpdates().doOnNext(this::onNetworkChanged).map(this::checkConnected).distinctUntilChanged();
    }

    public Integer getRanStatus() {
        return ContextExtensionsKt.getPhoneSubscriberInfo(this.context).getCarrierId();
    }

    public boolean isWifiEnabled() {
        return this.wifiManager.isWifiEnabled();
    }

    public boolean hasWifiNetwork() {
        // Scans every known network, not just the current one, so any Wi-Fi network with INTERNET
        // makes this true.
        return checkTransport(Observable.fromArray(this.networkManager.getAllNetworks()), NetworkCapabilities.TRANSPORT_WIFI);
    }

    public boolean hasCellularNetwork() {
        return checkTransport(Observable.fromArray(this.networkManager.getAllNetworks()), NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * When the current state is null, only the default-network test counts.
     */
    public boolean isConnected() {
        NetworkState state = currentNetworkOptional().orElse(null);
        boolean localConnected = state != null && state.hasInternet();
        boolean globalConnected = this.networkManager.isDefaultNetworkActive();
        Logger.log(TAG, "IsConnected=", state, " isActive=", localConnected, ", isDefaultActive=", globalConnected);
        return localConnected || globalConnected;
    }

    /**
     * Logs all networks as a side effect. Returns empty when neither the bound nor the active
     * network has capabilities, for example when there is no active network.
     */
    public Optional<NetworkState> currentNetworkOptional() {
        NetworkState network = currentNetwork();
        logActiveNetworks();
        if (!network.hasCapabilities()) {
            return Optional.empty();
        }
        return Optional.of(network);
    }

    public boolean isMobileDataEnabled() {
        return this.networkManager.isMobileDataEnabled();
    }

    /**
     * A null roaming answer counts as false, and roaming also requires the current network to be
     * cellular with internet.
     */
    public boolean isRoamingOnCellular() {
        Boolean isRoaming = ContextExtensionsKt.getPhoneSubscriberInfo(this.context).isRoaming();
        return isRoaming != null && isRoaming && isCellularActive();
    }

    private boolean checkActiveTransport(int type) {
        Network activeNetwork = currentNetwork().getNetwork();
        // With no current network, the empty source makes checkTransport return false.
        return checkTransport(activeNetwork != null ? Observable.just(activeNetwork) : Observable.empty(), type);
    }

    private boolean checkTransport(Observable<Network> networksSource, int type) {
        // Absent capabilities are skipped, and a network needs both the transport and INTERNET;
        // the first match becomes true and no match yields the FALSE default. Example: Wi-Fi
        // without INTERNET plus cellular with it gives false for TRANSPORT_WIFI and true for
        // TRANSPORT_CELLULAR.
        return networksSource.map(this.networkManager::getNetworkCapabilities).filter(Optional::isPresent).map(Optional::get).filter(capabilities -> hasTransport(type, capabilities)).filter(ConnectivityController::hasInternetCapability).map(ConnectivityController::alwaysTrue).blockingFirst(Boolean.FALSE);
    }

    private NetworkState wrapNetwork(Network network) throws Exception {
        return new NetworkState(network, this.networkManager.getNetworkCapabilities(network).orElse(null));
    }

    private static void logNetworkState(NetworkState state) throws Exception {
        Logger.logValue(TAG, "\t* ", state);
    }

    private static Boolean alwaysTrue(NetworkCapabilities _initial) throws Exception {
        return true;
    }

    private static boolean hasInternetCapability(NetworkCapabilities capabilities) throws Exception {
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private static boolean hasTransport(int type, NetworkCapabilities capabilities) throws Exception {
        return capabilities.hasTransport(type);
    }

    /**
     * A null network gives a state with null network and null capabilities instead of failing.
     */
    private NetworkState wrapState(Network network) {
        if (network == null) {
            return new NetworkState(null, null);
        }
        return new NetworkState(network, this.networkManager.getNetworkCapabilities(network).orElse(null));
    }

    private NetworkState currentNetwork() {
        NetworkState bound = boundState();
        // A bound network wins only while it still has capabilities.
        if (bound.hasCapabilities()) {
            return bound;
        }
        return wrapState(this.networkManager.getActiveNetwork().orElse(null));
    }

    private NetworkState boundState() {
        Network network = this.networkManager.getBoundNetwork().orElse(null);
        NetworkState state = wrapState(network);
        // A bound network whose capabilities can't be read is treated as lost and unbound, so even
        // read-only calls such as isWifiConnected can clear the binding.
        if (network != null && state.getCapabilities() == null) {
            Logger.logWarn(TAG, "Bound network lost, network=", network);
            this.networkManager.bindToNetwork(null);
        }
        return state;
    }

    private boolean isNotBound(NetworkState state) throws Exception {
        // Checks the binding as each event arrives, ignoring the state itself.
        return !this.networkManager.getBoundNetwork().isPresent();
    }

    private static boolean isCellularWithInternet(NetworkState state) throws Exception {
        return state.hasInternet() && state.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    private NetworkState bindCellularNetwork(NetworkState state) throws Exception {
        this.networkManager.bindToNetwork(state.getNetwork());
        return state;
    }

    private static void logNetworkRequest(NetworkState state) throws Exception {
        Logger.log(TAG, "Requested network state changed: ", state);
    }

    private static void logRequestChanged(NetworkState state) throws Exception {
        Logger.log(TAG, "Requested network state changed: ", state);
    }

    private NetworkState bindNetwork(NetworkState state) throws Exception {
        this.networkManager.bindToNetwork(state.getNetwork());
        return state;
    }

    private void logActiveNetworks() {
        Logger.logValue(TAG, "Active: ", currentNetwork(), ", isBound=", this.networkManager.getBoundNetwork().isPresent());
        // Subscribes synchronously only for the log output, one line per network.
        Observable.fromArray(this.networkManager.getAllNetworks()).map(this::wrapNetwork).doOnNext(ConnectivityController::logNetworkState).subscribe();
    }

    private Boolean checkConnected(NetworkState _initial) throws Exception {
        return isConnected();
    }

    private void onNetworkChanged(NetworkState _initial) throws Exception {
        logActiveNetworks();
    }

}
