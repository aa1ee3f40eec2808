package app.cache

import c3.a_2
import c3.i_2

/**
 * Fixes one key so callers work with a single entry of the cache.
 */
class KeyBoundStore<K: Any, V> (
    private val source: KeyValueCache<K, V>,
    private val key: K
) {

  fun flush() = source.flush()
  fun get(): i_2<V> = source.get(key)
  fun remove(): a_2 = source.remove(key)
  fun put(value: V): a_2 = source.put(key, value)
}
