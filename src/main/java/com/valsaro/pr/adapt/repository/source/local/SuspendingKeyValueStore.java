/*
 * Kotlin suspending key-value store: each method takes a Continuation and returns its result or
 * the suspension marker.
 */
package com.valsaro.pr.adapt.repository.source.local;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SuspendingKeyValueStore<K, V> {

    Object get(K key, Continuation<? super V> cont);

    Object set(K key, V value, Continuation<? super Unit> cont);

    Object remove(K key, Continuation<? super Unit> cont);

    Object count(Continuation<? super Integer> cont);
}
