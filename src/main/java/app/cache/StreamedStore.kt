package app.cache

import app.io.InputSupplier
import app.rx.extras.NullableSources
import c3.a_2
import c3.i_2
import c3.n_2
import c3.t_2
import logging.Logger

/**
 * An implementation of [KeyValueCache] source based on a [KeyCache]
 */
class StreamedStore<K: Any, V> (
    private val streamSource: KeyCache<K>,
    private val deserializer: DataReader<V>,
    private val serializer: DataWriter<V>
): KeyValueCache<K, V> {

  override fun sizeOf(key: K): i_2<Long> = streamSource.sizeOf(key)
  override fun clear(): a_2 = streamSource.clear()
  override fun count(): t_2<Int> = streamSource.count()
  override fun contains(key: K): t_2<Boolean> = streamSource.contains(key)
  /**
   * Serializes into the entry for key, logging once the write completes.
   */
  override fun put(key: K, value: V): a_2 {
    return streamSource.getState(key)
        .y {
          serializer.write(value, it)
        }
        .m {
          Logger.trace(TAG, "Storing item under key='$key'")
        }
        .w()
  }

  /**
   * Writes go straight through put, so there is nothing pending to flush.
   */
  override fun flush(): a_2 = a_2.i()

  override fun get(key: K): i_2<V> {
    // Emits nothing when the key is absent; otherwise loads the stored entry.
    return contains(key).q { it }.o { loadIfContains(key) }
  }

  override fun keys(): n_2<K> = streamSource.keys()

  override fun remove(key: K): a_2 = streamSource.remove(key)

  private fun loadIfContains(key: K): i_2<V> {
    return streamSource.getMetadata(key)
        .t { loadItem(key, it) }
  }

  private fun loadItem(key: K, input: InputSupplier): i_2<V> {
    // A null read result becomes an empty source rather than an error.
    return i_2.h {
      NullableSources.justOrEmpty(deserializer.read(input))
    }.y { error: Throwable ->
      // A broken entry is dropped before the error is passed on
      Logger.error(TAG, "Failed to retrieve item under='$key'", error)
      // The original error is still emitted after removal so callers see the failure.
      remove(key).g(i_2.m(error))
    }.j {
      Logger.trace(TAG, "Retrieving item under key='$key'")
    }
  }

  private companion object {
    private val TAG = Logger.tag("StreamedDataSource")
  }
}
