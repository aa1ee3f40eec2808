/*
 * Turns Rx-based caches into suspending key-value stores and adds behaviour on top of them. ktx
 * runs each cache call on a dispatcher and awaits its Rx result. migrate wraps a suspending store
 * so that, on first use and only while the store is empty, entries from older stores are copied
 * into it. bindKey narrows a store to one fixed key, while limit and forKey pass the cache to
 * DataSources.
 */
package com.valsaro.pr.adapt.repository.source.local

import app.cache.DataSources
import app.cache.KeyBoundStore
import app.cache.KeyValueCache
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.rx2.await
import logging.Logger
import store.KeyValueStore
import app.sync.SyncSource
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tag for the migration failure log below.
 */
private val tag = Logger.createTag("Repository")

internal fun <T : SyncSource> KeyValueCache<String, T>.limit(
        size: Int = 1
): KeyValueCache<String, T> = DataSources.createCache(this, size)

internal fun <T : SyncSource> KeyValueCache<String, T>.ktx(
        dispatcher: CoroutineDispatcher = Dispatchers.IO
): SuspendingKeyValueStore<String, T> = object : SuspendingKeyValueStore<String, T> {
    override suspend fun count() = withContext(dispatcher) { this@ktx.count().await() }
    override suspend fun get(key: String) = withContext(dispatcher) { this@ktx.get(key).await() }
    override suspend fun remove(key: String) = withContext(dispatcher) { this@ktx.remove(key).await() }
    override suspend fun set(key: String, value: T) = withContext(dispatcher) {
        // The put and the flush are awaited in order, so set returns only once the flush has
        // completed.
        put(key, value).andThen(flush()).await()
    }
}

internal fun <K, V : SyncSource> SuspendingKeyValueStore<K, V>.migrate(
        migrations: List<KeyValueStore<K, V>>
): SuspendingKeyValueStore<K, V> {
    val delegate = this
    return object : SuspendingKeyValueStore<K, V> {
        /**
         * The first caller sets this to true, so the migration is tried at most once, even if it
         * fails or the store was not empty.
         */
        private val migrating = AtomicBoolean()

        // Holds other callers until the migration has finished.
        private val mutex = Mutex()

        // Runs the migrations once, only while the store is still empty, then applies block to the store.
        private suspend fun <R> migrated(
                block: suspend SuspendingKeyValueStore<K, V>.() -> R
        ) = block(mutex.withLock {
                // A store that already holds entries on the first call is marked as migrated
                // without copying anything.
                if (!migrating.getAndSet(true) &&
                        delegate.count() == 0
                ) {
                    // Each key's current delegate value is passed to migrate, and a null result
                    // leaves that key untouched. An error is logged by catch, so the loop goes on
                    // to the next migration.
                    migrations.forEach { migration ->
                        migration.keys()
                                .onEach { key ->
                                    migration.migrate(key, delegate.get(key))?.let { migrated ->
                                        delegate.set(key, migrated)
                                    }
                                }
                                .onCompletion {
                                    // Runs after all keys, whether or not the migration
                                    // succeeded.
                                    migration.clear()
                                }
                                .catch { Logger.log(tag, "Data migration failed", it) }
                                .collect()
                    }
                    delegate
                } else delegate
        })

        /**
         * The block runs after the lock is released, so the lock only serializes the migration
         * check and the operations themselves can overlap.
         */
        override suspend fun count() = migrated { count() }
        override suspend fun get(key: K) = migrated { get(key) }
        override suspend fun set(key: K, value: V) = migrated { set(key, value) }
        override suspend fun remove(key: K) = migrated { remove(key) }
    }
}

internal fun <K, V : SyncSource> SuspendingKeyValueStore<K, V>.bindKey(
        key: K
) = object : SuspendingValueStore<V> {
    // All three calls go to the same key of the wrapped store.
    override suspend fun getValue() = get(key)
    override suspend fun putValue(value: V) = set(key, value)
    override suspend fun clear() = remove(key)
}

internal fun <T : SyncSource> KeyValueCache<String, T>.forKey(
        key: String
): KeyBoundStore<String, T> = DataSources.createEntry(this, key)
