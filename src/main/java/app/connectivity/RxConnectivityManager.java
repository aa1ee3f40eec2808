package app.connectivity;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import c3.a_2;
import c3.n_2;
import c3.o_2;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerException;

import h3.b_2;

import java.util.concurrent.atomic.AtomicReference;

import util.LogUtils;

/**
 * Wraps ConnectivityManagerBase callbacks as streams; each subscription registers its own callback
 * and cancelling unregisters it.
 */
public class RxConnectivityManager {

    /**
     * One instance per subscription; every platform callback is turned into a NetworkState and
     * pushed to that subscription's emitter.
     */
    private class RequestCallback extends ConnectivityManager.NetworkCallback {

        private final o_2<NetworkState> emitter;

        private RequestCallback(o_2<NetworkState> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onAvailable(final Network network) {
            dispatch(network, null, "onAvailable");
        }

        @Override
        public void onBlockedStatusChanged(final Network network, final boolean blocked) {
            dispatch(network, null, "onBlockedStatusChanged");
        }

        @Override
        public void onCapabilitiesChanged(final Network network, final NetworkCapabilities networkCapabilities) {
            dispatch(network, networkCapabilities, "onCapabilitiesChanged");
        }

        @Override
        public void onLinkPropertiesChanged(final Network network, final LinkProperties linkProperties) {
            // Link properties are not carried into the state; only the network and its
            // capabilities are reported.
            dispatch(network, null, "onLinkPropertiesChanged");
        }

        @Override
        public void onLost(final Network network) {
            dispatch(network, null,"onLost");
        }

        @Override
        public void onUnavailable() {
            // No network exists here, so the emitted state has both network and capabilities null.
            dispatch(null, null, "onUnavailable");
        }

        private void dispatch(Network network, NetworkCapabilities networkCapabilities, String message) {
            final NetworkState state = buildInfo(network, networkCapabilities);

            LogUtils.log(TAG, message, ": ", state);

            // Skips emitting once the emitter reports it is disposed, since callbacks can still
            // arrive after cancellation.
            if (!emitter.a()) {
                emitter.c(state);
            }
        }

        private NetworkState buildInfo(Network network, NetworkCapabilities networkCapabilities) {
            // Callbacks other than onCapabilitiesChanged carry no capabilities, so they are looked
            // up; a lost network may yield none and stays null.
            if ((network != null) && (networkCapabilities == null)) {
                networkCapabilities = manager.getNetworkCapabilities(network).orElse(null);
            }
            return new NetworkState(network, networkCapabilities);
        }
    }

    private static final String TAG = LogUtils.createTag("RxConnectivityManager");

    private final ConnectivityManagerBase manager;

    RxConnectivityManager(ConnectivityManagerBase manager) {
        this.manager = manager;
    }

    /**
     * getAndSet makes unregistering happen at most once even if cancellation runs repeatedly or
     * concurrently.
     */
    private void unregisterCallback(AtomicReference<RequestCallback> holder) throws Exception {
        final RequestCallback callback = holder.getAndSet(null);
        if (callback != null) {
            LogUtils.log(TAG, "Unregistering network callback");
            manager.unregisterCallback(callback);
        }
    }

    private void registerCallback(b_2<NetworkRequest, RequestCallback> registrar, NetworkRequest request, o_2<NetworkState> emitter) throws Exception {
        // The holder lets the cancel action and the failure path share one slot, so clearing it
        // turns cancellation into a no-op.
        final AtomicReference<RequestCallback> holder = new AtomicReference<>(new RequestCallback(emitter));

        // The cancel action is attached before registering so a callback that fires during
        // registration already has cleanup in place.
        emitter.b(() -> unregisterCallback(holder));

        try {
            registrar.accept(request, holder.get());
        } catch (Exception e) {
            // The callback was never registered, so cancelling must not try to unregister it
            holder.set(null);
            throw e;
        }
    }

    /**
     * A result arriving after the subscriber has gone is dropped; otherwise success completes and
     * failure errors with the type.
     */
    private static void notifyTetheringResult(c3.b_2 emitter, int type, boolean success) {
        if (emitter.a()) {
            return;
        }
        if (success) {
            emitter.onComplete();
        } else {
            emitter.onError(new ConnectivityManagerException("Failed to start tethering of type=" + type));
        }
    }

    private void doStartTethering(int type, c3.b_2 emitter) throws Exception {
        // Completion is driven by the asynchronous result callback, not by this call returning.
        manager.startTethering(type, (success) -> notifyTetheringResult(emitter, type, success));
    }

    private void doStopTethering(int type) throws Exception {
        // A false return from stopTethering becomes an error on the returned stream.
        if (!manager.stopTethering(type)) {
            throw new ConnectivityManagerException("Failed to stop tethering of type=" + type);
        }
    }

    private n_2<NetworkState> observeNetwork(NetworkRequest request, b_2<NetworkRequest, RequestCallback> registrar) {
        return n_2.o(emitter -> registerCallback(registrar, request, emitter));
    }

    public n_2<NetworkState> registerNetworkCallback(NetworkRequest request) {
        LogUtils.log(TAG, "Registering network callback...");
        // Shared so all subscribers use a single registered callback, which is removed when the
        // last one unsubscribes.
        return observeNetwork(request, manager::registerCallback).s();
    }

    public n_2<NetworkState> requestNetwork(NetworkRequest request) {
        LogUtils.log(TAG, "Requesting network...");
        // Not shared: each subscriber issues its own network request.
        return observeNetwork(request, manager::requestNetwork);
    }

    public a_2 startTethering(int type) {
        return a_2.j(emitter -> doStartTethering(type, emitter));
    }

    public a_2 stopTethering(int type) {
        return a_2.r(() -> doStopTethering(type));
    }
}
