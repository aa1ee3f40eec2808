/*
 * Turns Android broadcasts into an RxJava Observable of Intents. Each subscription registers its
 * own non-exported receiver on the application context. It forwards matching Intents while the
 * subscription is live and unregisters that receiver when disposed. The code never signals
 * completion, so the stream ends only by disposal or by an error.
 */
package app.rx.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.text.Preconditions;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

public final class BroadcastObservables {

    /**
     * Shortcut for a filter that matches a single action.
     */
    public static Observable<Intent> broadcasts(final Context context, final String receiverAction) {
        return broadcasts(context, new IntentFilter(receiverAction));
    }

    public static Observable<Intent> broadcasts(final Context context, final IntentFilter intentFilter) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(intentFilter);
        // Received intents are delivered on the io scheduler
        // instead of the main thread that runs onReceive.
        return Observable.<Intent>create(emitter -> registerOnSubscribe(context, intentFilter, emitter)).observeOn(Schedulers.io());
    }

    private static void registerOnSubscribe(Context context, IntentFilter intentFilter, ObservableEmitter<Intent> emitter) throws Exception {
        registerReceiver(emitter, context, intentFilter);
    }

    private static void registerReceiver(final ObservableEmitter<Intent> emitter, Context context, IntentFilter intentFilter) {
        // Registration uses the application context so that it is not tied to a shorter-lived
        // context; unregistering must use this same context.
        final Context appContext = context.getApplicationContext();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(intent);
                }
            }
        };
        // Disposables.fromAction runs the unregister action at most once, however often the
        // subscription is disposed.
        emitter.setDisposable(Disposables.fromAction(() -> unregisterSafely(appContext, receiver)));
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        ContextCompat.registerReceiver(appContext, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private static void unregisterSafely(Context appContext, BroadcastReceiver broadcastReceiver) {
        appContext.unregisterReceiver(broadcastReceiver);
    }

}
