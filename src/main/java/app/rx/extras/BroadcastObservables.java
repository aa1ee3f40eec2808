package app.rx.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.text.Preconditions;
import c3.Emitter;
import c3.InstructionStream;
import io.reactivex.disposables.Disposables;
import n3.Schedulers;

public final class BroadcastObservables {

    public static InstructionStream<Intent> broadcasts(final Context context, final String receiverAction) {
        return broadcasts(context, new IntentFilter(receiverAction));
    }

    /**
     * Each subscription registers its own receiver on the application context and unregisters it
     * on dispose, so an Activity context passed in is not retained.
     */
    public static InstructionStream<Intent> broadcasts(final Context context, final IntentFilter intentFilter) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(intentFilter);
        // Subscribing and unsubscribing, that is register and unregister, run on Schedulers.c()
        // instead of the caller's thread.
        return InstructionStream.o(emitter -> registerOnSubscribe(context, intentFilter, emitter)).c0(Schedulers.c());
    }

    private static void registerOnSubscribe(Context context, IntentFilter intentFilter, Emitter<Intent> emitter) throws Exception {
        registerReceiver(emitter, context, intentFilter);
    }

    private static void registerReceiver(final Emitter<Intent> emitter, Context context, IntentFilter intentFilter) {
        final Context appContext = context.getApplicationContext();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts arriving after disposal are dropped rather than pushed into a
                // disposed emitter.
                if (!emitter.a()) {
                    emitter.c(intent);
                }
            }
        };
        // The disposable is attached before registering, so a subscriber that disposes during
        // setup still gets the receiver unregistered.
        emitter.d(Disposables.c(() -> unregisterSafely(appContext, receiver)));
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(appContext, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private static void unregisterSafely(Context appContext, BroadcastReceiver broadcastReceiver) {
        appContext.unregisterReceiver(broadcastReceiver);
    }

}
