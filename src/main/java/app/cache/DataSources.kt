/*
 * DataSources builds wrappers around KeyCache and KeyValueCache sources: an LRU-cached source, a
 * read-only view, a deserializing store on top of that view, an entry bound to one key, and a view
 * whose metadata and state streams pass through per-key transforms. Every wrapper forwards its
 * calls to the wrapped source except the ones it changes. The read-only view refuses getState and
 * forwards every other call. Transformer is configured through chained setters, and build then
 * returns the transforming view.
 */
package app.cache

import androidx.arch.core.util.Function
import app.io.InputSupplier
import app.io.OutputSupplier
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import com.valsaro.pr.adapt.repository.RepositoryException
import com.valsaro.pr.adapt.repository.source.local.LruCachedSource
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import logging.logTag

object DataSources {
    private val sourcesLabel = logTag("Sources")

    @JvmStatic
    fun <K : Any?, V : Any?> createCache(
        dataSource: KeyValueCache<K, V>,
        cacheSize: Int
    ): LruCachedSource<K, V> {
        return LruCachedSource(dataSource, cacheSize)
    }

    @JvmStatic
    fun <K : Any?, V : Any?> createDeserializingSource(
        source: KeyCache<K>,
        deserializer: DataReader<V>
    ): KeyValueCache<K, V> {
        // Any write through the store's third argument fails with IOException. Through readOnly,
        // getState also fails, so the store can be read but never written.
        return StreamedStore(readOnly(source), deserializer) { _, _ ->
            throw IOException("Read only data source")
        }
    }

    @JvmStatic
    fun <K : Any?> readOnly(source: KeyCache<K>): KeyCache<K> {
        return object : KeyCache<K> {
            private val message = "Read only data source"

            override fun sizeOf(key: K): Maybe<Long> {
                return source.sizeOf(key)
            }

            override fun close(): Completable {
                return source.close()
            }

            override fun count(): Single<Int> {
                return source.count()
            }

            override fun contains(key: K): Single<Boolean> {
                return source.contains(key)
            }

            override fun getMetadata(key: K): Single<InputSupplier> {
                return source.getMetadata(key)
            }

            override fun getState(key: K): Single<OutputSupplier> {
                // The refusal is returned as an error Single rather than thrown, so it reaches
                // whoever subscribes instead of the caller of getState.
                return Single.error(RepositoryException(message))
            }

            override fun keys(): Observable<K> {
                return source.keys()
            }

            override fun remove(key: K): Completable {
                return source.remove(key)
            }
        }
    }

    @JvmStatic
    fun <K : Any?, V : Any?> createEntry(source: KeyValueCache<K, V>, key: K): KeyBoundStore<K, V> {
        return KeyBoundStore(source, key)
    }

    @JvmStatic
    fun <K : Any?> createTransformer(source: KeyCache<K>): Transformer<K> {
        return Transformer(source)
    }

    /**
     * The view returned by build reads readTransformer and writeTransformer on each call, not once
     * at build time. A setter called after build therefore changes how later reads and writes of
     * that view are transformed.
     */
    class Transformer<K : Any?> constructor(private val source: KeyCache<K>) {
        // By default streams are passed through unchanged
        private var readTransformer: Function<K, IoTransform<InputStream>> =
            Function<K, IoTransform<InputStream>> { IoTransform { input -> input } }
        /**
         * Both defaults are identity transforms, so a view built with no setter called passes
         * streams through unchanged.
         */
        private var writeTransformer: Function<K, IoTransform<OutputStream>> =
            Function<K, IoTransform<OutputStream>> { IoTransform { out -> out } }

        fun build(): KeyCache<K> {
            return object : KeyCache<K> {
                override fun sizeOf(key: K): Maybe<Long> {
                    return source.sizeOf(key)
                }

                override fun close(): Completable {
                    return source.close()
                }

                override fun count(): Single<Int> {
                    return source.count()
                }

                override fun contains(key: K): Single<Boolean> {
                    return source.contains(key)
                }

                override fun getMetadata(key: K): Single<InputSupplier> {
                    // The read transformer is applied to the key on every getMetadata call, so
                    // each key can get its own IoTransform. The input!! assertion fails with
                    // NullPointerException if the source emits null.
                    return source.getMetadata(key).map { input ->
                        TransformedInput(input!!, readTransformer.apply(key))
                    }
                }

                override fun getState(key: K): Single<OutputSupplier> {
                    // Mirrors getMetadata for writes: the source's OutputSupplier is wrapped with
                    // the IoTransform that writeTransformer gives for this key.
                    return source.getState(key).map { output -> TransformedOutput(output!!, writeTransformer.apply(key)) }
                }

                override fun keys(): Observable<K> {
                    return source.keys()
                }

                override fun remove(key: K): Completable {
                    return source.remove(key)
                }
            }
        }

        /**
         * Returns this so both transformers can be set in one chained expression before
         * build is used.
         */
        fun withReadTransformer(transformer: Function<K, IoTransform<InputStream>>): Transformer<K> {
            this.readTransformer = transformer
            return this
        }

        /**
         * Returns this for the same chaining as withReadTransformer. Setting a transformer again
         * replaces the previous one.
         */
        fun withWriteTransformer(transformer: Function<K, IoTransform<OutputStream>>): Transformer<K> {
            this.writeTransformer = transformer
            return this
        }
    }

}
