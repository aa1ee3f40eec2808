/*
 * Gates network work on the connectivity a Constraints object asks for; subclasses supply
 * executeRequest and use the shared checks here. meetsConditions maps the constraint's network
 * type to a cellular, Wi-Fi or any-connection test against the ConnectivityController.
 * waitForConnectivity re-runs that test on each connectivity emission until one passes or the
 * timeout fires. installSecurityProvider asks Play services to update the security provider and
 * only logs a failure.
 */
package com.valsaro.pr.adapt.data.source.remote.net;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.google.android.gms.security.ProviderInstaller;
import com.valsaro.pr.adapt.network.ConnectivityController;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.text.Preconditions;

import logging.Logger;

import repository.Constraints;

import repository.RepositoryTask;

public abstract class ConnectivityGatedExecutor {

    private static final String logTag = Logger.forTag("NetworkExecutor");

    final ConnectivityController connectivityMonitor;
    /**
     * Bounds waitForConnectivity. The timeout sits after the filter, so only emissions that pass
     * the check count, and the wait fails if none arrives within this many milliseconds of
     * subscribing.
     */
    final long timeoutMillis;

    private final Context context;
    /**
     * When true, isNotRoaming returns true without asking the monitor.
     */
    private final boolean allowRoaming;

    ConnectivityGatedExecutor(Context context, ConnectivityController connectivityMonitor,
                              long timeoutMillis, boolean allowRoaming) {
        this.context = Preconditions.checkNotNull(context);
        this.connectivityMonitor = Preconditions.checkNotNull(connectivityMonitor);
        this.timeoutMillis = timeoutMillis;
        this.allowRoaming = allowRoaming;
    }

    abstract <T> Single<T> executeRequest(RepositoryTask<T> request, int reqId, Constraints constraints);

    /**
     * @param constraints the constraints to check
     * @return {@code true} if network scheduler can proceed.
     */
    protected boolean meetsConditions(Constraints constraints) {
        Preconditions.checkNotNull(constraints);
        // 0: cellular (RAN, no roaming), 1: Wi-Fi, otherwise any connection
        switch (constraints.getNetworkType()) {
            // Cellular must be active and, unless roaming is allowed, not roaming. For example,
            // allowRoaming=false on an active roaming cellular link gives true && false = false.
            case 0:
                return checkRanConnected() && isNotRoaming();
            case 1:
                return checkWifiConnected();
            default:
                // Every other value, negative or unknown, accepts any connection the monitor
                // reports.
                return connectivityMonitor.isConnected();
        }
    }

    protected void installSecurityProvider() {
        // A failure is logged and swallowed, so callers go on with whatever provider is already
        // installed.
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (Exception e) {
            Logger.warn(logTag, "Security provider updating failed, reason=" + e);
        }
    }

    boolean isNotRoaming() {
        // Short-circuits on allowRoaming. For example, allowRoaming=false while roaming on
        // cellular gives roaming=true and a result of false.
        boolean roaming = !allowRoaming && connectivityMonitor.isRoamingOnCellular();
        if (roaming) {
            Logger.debug(logTag, "Device is currently in roaming!");
        }
        return !roaming;
    }

    boolean checkRanConnected() {
        // Only the active flag decides the result; the enabled and connected flags are read for
        // the log line alone.
        boolean active = connectivityMonitor.isCellularActive();
        Logger.info(logTag, "RAN enabled=", connectivityMonitor.isMobileDataEnabled(),
                ", connected=", connectivityMonitor.hasCellularNetwork(), ", active=", active);
        return active;
    }

    boolean checkWifiConnected() {
        boolean active = connectivityMonitor.isWifiConnected();
        Logger.info(logTag, "Wifi enabled=", connectivityMonitor.isWifiEnabled(),
                ", connected=", connectivityMonitor.hasWifiNetwork(), ", active=", active);
        return active;
    }

    /**
     * Waits, within the configured timeout, until {@link #meetsConditions(Constraints)} holds for the given constraints.
     */
    Completable waitForConnectivity(Constraints value) {
        // The emitted boolean is not used as the answer; meetsConditions is evaluated again for
        // each emission. firstOrError turns the first passing item into completion, and
        // ignoreElement drops it; if the source ends with no passing item, firstOrError signals
        // NoSuchElementException, and both that error and the timeout are logged by doOnError.
        return connectivityMonitor.observeConnected()
                .filter(connected -> checkConditionsAndLog(value, connected))
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .firstOrError()
                .ignoreElement()
                .doOnError(ConnectivityGatedExecutor::logWaitError)
                .doOnSubscribe(event -> ConnectivityGatedExecutor.logWaiting(value, event));
    }

    private boolean checkConditionsAndLog(Constraints constraints, Boolean connected) throws Exception {
        // The result comes only from meetsConditions; this wrapper adds logging.
        boolean ready = meetsConditions(constraints);
        if (ready) {
            Logger.info(logTag, "Connectivity conditions met!");
        } else {
            Logger.debug(logTag, "Connectivity conditions not met yet...");
        }
        return ready;
    }

    private static void logWaiting(Constraints constraints, Disposable event) throws Exception {
        Logger.info(logTag, "Waiting for connectivity: ", constraints, "...");
    }

    private static void logWaitError(Throwable error) throws Exception {
        Logger.warn(logTag, "Connectivity waiting error=" + error);
    }
}
