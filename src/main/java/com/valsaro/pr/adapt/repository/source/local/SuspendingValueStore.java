/*
 * Suspending holder of one value; each call returns its result or the suspension marker.
 */
package com.valsaro.pr.adapt.repository.source.local;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SuspendingValueStore<V> {

    Object getValue(Continuation<? super V> cont);

    Object clear(Continuation<? super Unit> cont);

    Object putValue(V value, Continuation<? super Unit> cont);
}
