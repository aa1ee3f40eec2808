/*
 * Wraps an Android bound-service connection as an RxJava Observable. Each subscription calls
 * bindService with a ServiceConnectionBridge. The bridge maps the IBinder through the caller's
 * function and emits it, and it turns disconnects, dead bindings and null bindings into errors. A
 * per-subscription AtomicReference holds the bridge, so the cancel action and a failed bind agree
 * on whether unbindService is still owed, and the cancel action calls it at most once.
 */
package app.rx.extras;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.util.Consumer;

import app.services.IntentDumper;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;

public final class ServiceBinderObservables {

    private static final String TAG = Logger.createTag("RxServiceBinder");

    /**
     * Binding starts on subscribe, not here, and each subscriber gets its own connection; flags go
     * to bindService unchanged.
     */
    public static <B> Observable<B> bind(Context context, Intent intent, final Function<IBinder,B> mapper, int flags) {
        return Observable.create(emitter -> bindService(mapper, context, intent, flags, emitter));
    }

    static String describe(Object service, String state) {
        return formatMessage(service, state);
    }

    private static <B> void bindService(final Function<IBinder, B> mapper, final Context context, final Intent intent, final int flags, ObservableEmitter<B> emitter) throws Exception {
        final AtomicReference<ServiceConnectionBridge<B>> bridgeHolder = new AtomicReference<>(
                new ServiceConnectionBridge<>(emitter, mapper)
        );
        // Cancellation is registered before bindService, so disposing at any point after the call
        // is made still unbinds.
        emitter.setCancellable(() -> unbind(bridgeHolder, context, intent));
        // A false return means no connection was made; clearing the holder first stops the cancel
        // action, which runs when onError disposes the emitter, from calling unbindService.
        if (!context.bindService(intent, bridgeHolder.get(), flags)) {
            bridgeHolder.set(null);
            emitter.onError(new RuntimeException(ServiceBinderObservables.describe(IntentDumper.describeIntent(intent), "binding failed")));
        }
    }

    private static <B> void unbind(AtomicReference<ServiceConnectionBridge<B>> bridgeHolder, Context context, Intent intent) throws Exception {
        // getAndSet lets only one caller take the connection, so repeated or concurrent cancels
        // unbind once.
        ServiceConnection connection = bridgeHolder.getAndSet(null);
        if (connection != null) {
            context.unbindService(connection);
            Logger.info(TAG, describe(IntentDumper.describeIntent(intent), "unbound"));
        }
    }

    private static class ServiceConnectionBridge<B> implements ServiceConnection {
        private final ObservableEmitter<B> emitter;
        private final Function<IBinder, B> mapper;

        private ServiceConnectionBridge(ObservableEmitter<B> emitter, Function<IBinder, B> mapper) {
            this.emitter = emitter;
            this.mapper = mapper;
        }

        /**
         * Callbacks that arrive after the subscriber has disposed are dropped.
         */
        private void emitIfActive(Consumer<ObservableEmitter<B>> mutator) {
            if (!emitter.isDisposed()) {
                mutator.accept(emitter);
            }
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
            this.emitIfActive(emitter -> emitBindingDied(componentName, emitter));
        }

        @Override
        public void onNullBinding(final ComponentName componentName) {
            this.emitIfActive(emitter -> emitNullBinding(componentName, emitter));
        }

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            emitIfActive(emitter -> emitConnected(componentName, iBinder, emitter));
        }

        /**
         * A mapper exception becomes onError, which ends the subscription and triggers unbind
         * through the cancel action.
         */
        private void emitConnected(final ComponentName componentName, final IBinder iBinder, ObservableEmitter<B> emitter) {
            Logger.info(tag(), describe(componentName.toShortString(), "bound"));
            try {
                this.emitter.onNext(mapper.apply(iBinder));
            } catch (Exception e) {
                this.emitter.onError(e);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            emitIfActive(emitter -> emitDisconnected(componentName, emitter));
        }

        /**
         * Disconnection ends the stream even if the system later reconnects the service; a new
         * subscription binds anew.
         */
        private static void emitDisconnected(ComponentName componentName, ObservableEmitter o) {
            o.onError(new RuntimeException(describe(componentName, "disconnected")));
        }

        /**
         * Raised when the service returned no binder, so nothing could be emitted.
         */
        private static void emitNullBinding(ComponentName componentName, ObservableEmitter o) {
            o.onError(new RuntimeException(describe(componentName, "is not bindable")));
        }

        private static void emitBindingDied(ComponentName componentName, ObservableEmitter o) {
            o.onError(new RuntimeException(describe(componentName, "binding died")));
        }

    }

    /**
     * Uses the default locale, and only the two %s arguments vary; for example, describe(x,
     * "unbound") gives Service 'x' unbound.
     */
    private static String formatMessage(Object service, String state) {
        return String.format(Locale.getDefault(), "Service '%s' %s", service, state);
    }

    static String tag() {
        return TAG;
    }
}
