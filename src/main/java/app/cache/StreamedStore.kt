/*
 * Keeps values as serialized streams in a KeyCache. put asks the cache for the key's write target
 * and runs the serializer on it. get checks the key, opens its stored input and runs the
 * deserializer. A failed read deletes the entry before the error goes on, so the next get finds
 * nothing. The other operations pass straight to the key cache.
 */
package app.cache

import app.io.InputSupplier
import app.rx.extras.NullableSources
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger

/**
 * An implementation of [KeyValueCache] source based on a [KeyCache]
 */
class StreamedStore<K, V> (
    private val streamSource: KeyCache<K>,
    private val deserializer: DataReader<V>,
    private val serializer: DataWriter<V>
): KeyValueCache<K, V> {

  override fun sizeOf(key: K): Maybe<Long> = streamSource.sizeOf(key)
  override fun close(): Completable = streamSource.close()
  override fun count(): Single<Int> = streamSource.count()
  override fun contains(key: K): Single<Boolean> = streamSource.contains(key)
  override fun put(key: K, value: V): Completable {
    // The write runs inside map, so nothing is stored until the Completable is subscribed;
    // ignoreElement drops the writer's result but keeps errors.
    return streamSource.getState(key)
        .map {
          serializer.write(value, it)
        }
        .doOnSubscribe {
          Logger.trace(TAG, "Storing item under key='$key'")
        }
        .ignoreElement()
  }

  /**
   * Completes at once because this class holds nothing of its own to write out.
   */
  override fun flush(): Completable = Completable.complete()

  override fun get(key: K): Maybe<V> {
    // A false from contains becomes an empty Maybe, so a missing key completes without opening any
    // stream.
    return contains(key).filter { it }.flatMap { loadIfContains(key) }
  }

  override fun keys(): Observable<K> = streamSource.keys()

  override fun remove(key: K): Completable = streamSource.remove(key)

  private fun loadIfContains(key: K): Maybe<V> {
    return streamSource.getMetadata(key)
        .flatMapMaybe { loadItem(key, it) }
  }

  private fun loadItem(key: K, input: InputSupplier): Maybe<V> {
    // Deferring makes each subscription do a fresh read instead of reading once when get is
    // called.
    return Maybe.defer {
      NullableSources.justOrEmpty(deserializer.read(input))
    }.onErrorResumeNext { error: Throwable ->
      // A broken entry is dropped before the error is passed on
      Logger.error(TAG, "Failed to retrieve item under='$key'", error)
      // If the removal itself fails, its error is emitted and the read error is not.
      remove(key).andThen(Maybe.error(error))
    }.doOnSubscribe {
      Logger.trace(TAG, "Retrieving item under key='$key'")
    }
  }

  private companion object {
    private val TAG = Logger.tag("StreamedDataSource")
  }
}
