package util

import java.util.LinkedHashMap

/**
 * Simple LRU cache. Currently just uses a [LinkedHashMap] and is not thread safe.
 */
class LruCache2<K : Any, V : Any>(initialCapacity: Int, loadFactor: Float) {
    /**
     * Access order is true, so get and put move the key to the most recent end. Nothing here ever
     * evicts entries.
     */
    private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

    fun get(key: K): V? {
        return map[key]
    }

    /**
     * This is the live entry view of the map, ordered least to most recently used.
     */
    fun entries(): Set<Map.Entry<K, V>> {
        return map.entries
    }

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    fun put(key: K, value: V): V? {
        return map.put(key, value)
    }

    fun remove(key: K): V? {
        return map.remove(key)
    }
}
