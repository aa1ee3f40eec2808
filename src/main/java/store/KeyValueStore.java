/*
 * Store contract exposing keys as a Flow, with migrate and clear declared as Kotlin suspend
 * functions seen from Java.
 */
package store;

import app.sync.SyncSource;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface KeyValueStore<K extends Object, V extends SyncSource> {

  kotlinx.coroutines.flow.Flow<K> keys();

  Object migrate(K key, final V sourceValue, Continuation<? super V> continuation);

  Object clear(Continuation<? super Unit> continuation);

}
