/*
 * Runs a suspend block at once on the calling thread, with no dispatch, and turns whatever it does
 * before its first suspension into an outcome. startUndispatched reports that outcome by resuming
 * a completion continuation. The two run functions instead return it, for a scope coroutine. They
 * return COROUTINE_SUSPENDED while the block or its children still run, otherwise the unboxed
 * final state, or they throw the failure cause. The timeout variant tolerates only a timeout
 * raised for its own coroutine.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun <R, T> startUndispatched(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Unit {
    // Both the block and the error path use this probed continuation, so debug probes see one
    // coroutine.
    val safeCompletion = probeCoroutineCreated(completion)
    val result: Any? = try {
        val context = completion.context
        // The completion's thread context elements are installed only for the synchronous part of
        // the block; the finally restores them even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, safeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw is delivered as a failed resume instead of escaping to the caller,
        // and the return skips the normal resume below.
        safeCompletion.resumeWithException(e)
        return
    }
    // On suspension the block resumes safeCompletion itself later, so resuming here would complete
    // it twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        safeCompletion.resume(result as T)
    }
}

fun <T, R> runUndispatchedResult(coroutine: ScopeCoroutine<in T>, receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // makeCompletingOnce records the outcome; it reports COMPLETING_WAITING_CHILDREN while
    // children are still active, and the coroutine then finishes later.
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    return state.unboxState()
}

fun <T, R> runUndispatchedTimeoutResult(coroutine: ScopeCoroutine<in T>, receiver: R, block: suspend R.() -> T): Any? {
    var result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only a timeout of this very coroutine is tolerated; the block's own result is returned then
        if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) {
            throw cause
        }
        // Example: the block returns 5 after this coroutine's own timeout fired, so 5 is returned;
        // if the block itself threw, its exception wins.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
    } else {
        // On normal completion the raw block value is replaced by the coroutine's unboxed final
        // state.
        result = state.unboxState()
    }
    return result
}
