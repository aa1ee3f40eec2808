/*
 * Supplies a String token asynchronously, resuming the given Continuation with it.
 */
package com.valsaro.pr.adapt.repository.cm;

import kotlin.coroutines.Continuation;

public interface CmTokenSource {

    Object fetchToken(Continuation<? super String> continuation);
}
