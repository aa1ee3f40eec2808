/*
 * Binds one key to a KeyValueCache so get, put and remove act on that entry, while flush reaches
 * the whole cache.
 */
package app.cache

import io.reactivex.Completable
import io.reactivex.Maybe

class KeyBoundStore<K, V> (
    private val source: KeyValueCache<K, V>,
    private val key: K
) {

  fun flush() = source.flush()
  fun get(): Maybe<V> = source.get(key)
  fun remove(): Completable = source.remove(key)
  fun put(value: V): Completable = source.put(key, value)
}
