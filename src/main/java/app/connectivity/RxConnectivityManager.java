/*
 * Wraps a ConnectivityManagerBase so that network callbacks and tethering calls become RxJava
 * streams. Each subscription to registerNetworkCallback or requestNetwork creates a new
 * RequestCallback and registers it through the matching manager method. That callback is
 * unregistered when the subscriber disposes, and every callback event in between is emitted as a
 * NetworkState. Starting tethering completes or fails when the manager reports its asynchronous
 * result, while stopping fails at once when the manager returns false.
 */
package app.connectivity;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerException;

import io.reactivex.functions.BiConsumer;

import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;
import io.reactivex.CompletableEmitter;

public class RxConnectivityManager {

    /**
     * Tied to one emitter. Every event, loss and unavailability included, is sent as an onNext
     * value rather than as completion or error, so callback events never end the stream.
     */
    private class RequestCallback extends ConnectivityManager.NetworkCallback {

        private final ObservableEmitter<NetworkState> emitter;

        private RequestCallback(ObservableEmitter<NetworkState> emitter) {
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
            dispatch(network, null, "onLinkPropertiesChanged");
        }

        @Override
        public void onLost(final Network network) {
            dispatch(network, null,"onLost");
        }

        @Override
        public void onUnavailable() {
            dispatch(null, null, "onUnavailable");
        }

        /**
         * Events that arrive after disposal are still logged but are not emitted.
         */
        private void dispatch(Network network, NetworkCapabilities networkCapabilities, String message) {
            final NetworkState state = buildInfo(network, networkCapabilities);

            Logger.log(TAG, message, ": ", state);

            if (!emitter.isDisposed()) {
                emitter.onNext(state);
            }
        }

        private NetworkState buildInfo(Network network, NetworkCapabilities networkCapabilities) {
            // Only onCapabilitiesChanged supplies capabilities. For other events that carry a
            // network, they are looked up from the manager and stay null when none are found;
            // onUnavailable gives NetworkState(null, null).
            if ((network != null) && (networkCapabilities == null)) {
                networkCapabilities = manager.getNetworkCapabilities(network).orElse(null);
            }
            return new NetworkState(network, networkCapabilities);
        }
    }

    private static final String TAG = Logger.createTag("RxConnectivityManager");

    private final ConnectivityManagerBase manager;

    /**
     * Package-private, so instances come from RxConnectivityManagerFactory.newInstance in this
     * package.
     */
    RxConnectivityManager(ConnectivityManagerBase manager) {
        this.manager = manager;
    }

    private void unregisterCallback(AtomicReference<RequestCallback> holder) throws Exception {
        // getAndSet(null) makes unregistering happen at most once, even if cancellation runs more
        // than once.
        final RequestCallback callback = holder.getAndSet(null);
        if (callback != null) {
            Logger.log(TAG, "Unregistering network callback");
            manager.unregisterCallback(callback);
        }
    }

    private void registerCallback(BiConsumer<NetworkRequest, RequestCallback> registrar, NetworkRequest request, ObservableEmitter<NetworkState> emitter) throws Exception {
        final AtomicReference<RequestCallback> holder = new AtomicReference<>(new RequestCallback(emitter));

        // Set before registering, so disposal at any later point unregisters whatever callback the
        // holder still has.
        emitter.setCancellable(() -> unregisterCallback(holder));

        try {
            registrar.accept(request, holder.get());
        } catch (Exception e) {
            // The callback was never registered, so cancelling must not try to unregister it
            holder.set(null);
            // Rethrown so that Observable.create delivers it to the subscriber as onError.
            throw e;
        }
    }

    private static void notifyTetheringResult(CompletableEmitter emitter, int type, boolean success) {
        // A result that arrives after the subscriber has disposed is dropped.
        if (emitter.isDisposed()) {
            return;
        }
        if (success) {
            emitter.onComplete();
        } else {
            emitter.onError(new ConnectivityManagerException("Failed to start tethering of type=" + type));
        }
    }

    private void doStartTethering(int type, CompletableEmitter emitter) throws Exception {
        // The Completable stays pending until the manager calls this lambda with success or
        // failure.
        manager.startTethering(type, (success) -> notifyTetheringResult(emitter, type, success));
    }

    private void doStopTethering(int type) throws Exception {
        // An exception thrown inside fromAction becomes the Completable's onError.
        if (!manager.stopTethering(type)) {
            throw new ConnectivityManagerException("Failed to stop tethering of type=" + type);
        }
    }

    private Observable<NetworkState> observeNetwork(NetworkRequest request, BiConsumer<NetworkRequest, RequestCallback> registrar) {
        return Observable.create(emitter -> registerCallback(registrar, request, emitter));
    }

    public Observable<NetworkState> registerNetworkCallback(NetworkRequest request) {
        Logger.log(TAG, "Registering network callback...");
        // Repeated equal states (the same network and capabilities) are passed on only once.
        return observeNetwork(request, manager::registerCallback).distinctUntilChanged();
    }

    public Observable<NetworkState> requestNetwork(NetworkRequest request) {
        Logger.log(TAG, "Requesting network...");
        // Unlike registerNetworkCallback, this passes on every state, repeats included.
        return observeNetwork(request, manager::requestNetwork);
    }

    public Completable startTethering(int type) {
        // Cold: each subscription calls startTethering on the manager again.
        return Completable.create(emitter -> doStartTethering(type, emitter));
    }

    public Completable stopTethering(int type) {
        return Completable.fromAction(() -> doStopTethering(type));
    }
}
