/*
 * Puts an in-memory LRU layer in front of another key-value cache. Reads try the LRU first and
 * fall back to the wrapped source, copying any source hit into the LRU. Writes reach the LRU only
 * after the source finishes. Removal and close clear the LRU before delegating. Count, size and
 * flush come from the source alone.
 */
package com.valsaro.pr.adapt.repository.source.local

import android.util.LruCache
import app.cache.KeyValueCache
import app.rx.extras.NullableSources
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger

class LruCachedSource<K, V>(dataSource: KeyValueCache<K, V>, maxSize: Int) : KeyValueCache<K, V> {
    private val source = dataSource
    /**
     * Android's LruCache counts one unit per entry unless sizeOf is overridden, so maxSize is an
     * entry count here.
     */
    private val cache: LruCache<K, V> = LruCache(maxSize)

    private fun fromCache(key: K): Maybe<V> {
        // Deferred so the LRU is read at subscription time; a null lookup becomes an empty Maybe.
        return Maybe.defer { NullableSources.justOrEmpty(cache[key]) }
            .doOnSuccess { Logger.trace(TAG, "Cached value found") }
    }

    private fun fromSource(key: K): Maybe<V> {
        return source[key]
            .doOnSuccess { Logger.trace(TAG, "Persisted value found") }
            .map {
                cache.put(key, it)
                it
            }
            .doOnSubscribe { Logger.trace(TAG, "Cache missed, reading from persisted") }
    }

    override fun sizeOf(key: K): Maybe<Long> {
        return source.sizeOf(key)
    }

    override fun close(): Completable {
        return Completable.fromAction { cache.evictAll() }.andThen(source.close())
    }

    override fun count(): Single<Int> {
        return source.count()
    }

    override fun contains(key: K): Single<Boolean> {
        // The source is queried only when the LRU check gives false; the result is false only if
        // both checks give false.
        return Single.concat(Single.fromCallable { cache[key] != null }, source.contains(key))
            .filter { it }
            .first(false)

    }

    override fun put(key: K, value: V): Completable {
        // If the source put fails, the LRU is left unchanged.
        return source.put(key, value).andThen(Completable.fromAction { cache.put(key, value) })
    }

    override fun flush(): Completable {
        return source.flush()
    }

    override fun get(key: K): Maybe<V> {
        // firstElement stops after a cache hit, so the source is not subscribed in that case.
        return Maybe.concat(
            fromCache(key),
            fromSource(key)
        )
            .firstElement()
            .doOnSubscribe { Logger.trace(TAG, "Getting value for key=$key") }
    }

    override fun keys(): Observable<K> {
        // A key present in both the LRU and the source is emitted once.
        return Observable.fromIterable(cache.snapshot().keys)
            .mergeWith(source.keys())
            .distinct()
    }

    override fun remove(key: K): Completable {
        // The LRU entry is dropped first, so it is gone even if the source removal then fails.
        return Completable.fromAction { cache.remove(key) }
            .andThen(source.remove(key))
    }

    companion object {
        private val TAG = Logger.tag("CachedDataSource")
    }
}
