package app.network2;

import functions.ResultCallback;

import app.text.AuthResult;

import kotlin.coroutines.Continuation;

/**
 * Suspending fetch that returns either the result or a suspension marker, resuming through the
 * given continuation.
 */
public interface SuspendFetcher {
    <T> Object fetch(ResultCallback<? super String, ? super Continuation<? super AuthResult<? extends T>>, ? extends Object> resultCallback, Continuation<? super AuthResult<? extends T>> continuation);
}
