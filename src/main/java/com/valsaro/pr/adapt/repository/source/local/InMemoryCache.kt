/*
 * Holds values in a concurrent hash map for use from suspending callers. Each set replaces any
 * earlier entry for the key and stamps it with the current time in milliseconds.
 */
package com.valsaro.pr.adapt.repository.source.local

import app.util.date.DateFormatters
import java.util.concurrent.ConcurrentHashMap

class InMemoryCache<K, V> : SuspendingKeyValueStore<K, V> {
    private val store = ConcurrentHashMap<K, Holder<V>>()
    override suspend fun get(key: K): V? {
        // Returns null when the key was never set or has been removed.
        return store[key]?.value
    }

    override suspend fun set(key: K, value: V) {
        store[key] = Holder(value = value, created = DateFormatters.nowMillis())
    }

    override suspend fun remove(key: K) {
        store.remove(key)
    }

    override suspend fun count(): Int {
        return store.size
    }

    private data class Holder<V>(val value: V, val created: Long)
}
