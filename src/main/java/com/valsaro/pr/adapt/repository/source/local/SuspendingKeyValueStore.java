package com.valsaro.pr.adapt.repository.source.local;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending key-value store; all results arrive through the continuation.
 */
public interface SuspendingKeyValueStore<K, V> {

    Object getValue(K key, Continuation<? super V> cont);

    Object putValue(K key, V value, Continuation<? super Unit> cont);

    Object removeValue(K key, Continuation<? super Unit> cont);

    Object countEntries(Continuation<? super Integer> cont);
}
