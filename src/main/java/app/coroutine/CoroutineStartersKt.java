/*
 * Starts and resumes coroutines through the dispatcher's cancellable resume path. startCoroutine
 * builds an unintercepted coroutine from a block and receiver, intercepts it and resumes it with
 * Unit. resumeWithUnit does the same for an existing continuation. If either throws,
 * resumeWithException completes the given continuation with a failure and then rethrows, so the
 * caller still sees the exception.
 */
package app.coroutine;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineStartersKt {
    private static final void resumeWithException(Continuation<?> continuation, Throwable exception) {
        continuation.resumeWith(ResultKt.createFailure(exception));
        // The error reaches both the continuation and whoever called startCoroutine or
        // resumeWithUnit.
        throw rethrow(exception);
    }

    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> continuation, Function1<? super Throwable, Unit> onCancellation) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, continuation)), Unit.INSTANCE, onCancellation);
        } catch (Throwable exception) {
            resumeWithException(continuation, exception);
        }
    }

    public static final void resumeWithUnit(Continuation<? super Unit> completion, Continuation<?> real_completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(completion);
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable exception) {
            // The failure goes to real_completion, not to the continuation that was being resumed.
            resumeWithException(real_completion, exception);
        }
    }

    // Default-argument bridge: bit 4 of the mask leaves onCancellation unset.
    public static void startCoroutine$default(Function2 block, Object receiver, Continuation continuation, Function1 onCancellation, int mask, Object marker) {
        startCoroutine(block, receiver, continuation, (mask & 4) != 0 ? null : onCancellation);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
