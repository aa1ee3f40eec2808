/*
 * Builds an encrypted, file-backed key-value cache of JSON entities. createSource maps string keys
 * to files, wraps the file streams so that reads are AES-decrypted and writes are AES-encrypted,
 * and then layers Gson deserialization and serialization for the entity class on top. createCache
 * returns a plain in-memory store instead.
 */
package com.valsaro.pr.adapt.repository.source.local

import app.cache.DataSources
import app.cache.KeyValueCache
import app.cache.StreamedStore
import app.json.GsonDeserializer
import app.json.GsonProvider
import app.json.GsonSerializer
import app.stream.crypto.AesInputStreamFactory
import app.sync.SyncSource
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesEncryptingTransformer
import io.streams.FileSystem
import java.io.File

open class EncryptedSourceFactory(
    private val gsonProvider: GsonProvider,
    private val cipher: Cipher,
    private val filesystem: FileSystem,
) {

    /**
     * By default, each key becomes a file of that exact name directly inside
     * storageConfig.location.
     */
    open fun <T : SyncSource> createSource(entityClass: Class<T>, storageConfig: StorageConfig, keyMapper: BiConverter<String, File> = FileKeyMapper(storageConfig.location)): KeyValueCache<String, T> {
        val gson = gsonProvider.localGson
        val keyStorage = storageConfig.keyStorage
        // The key is passed as a lambda, so keyStorage is queried whenever the provider asks for
        // it, not once here.
        val cipherProvider = AesCipherProvider(cipher) { keyStorage.getKey() }
        // Stored files are decrypted when read and encrypted when written
        val byteStore = DataSources.createTransformer(FileStreamSource(filesystem, storageConfig.location, keyMapper))
            .withReadTransformer { AesInputStreamFactory(cipherProvider) }
            .withWriteTransformer { AesEncryptingTransformer(cipherProvider) }
            .build()

        // Both the deserializer and the serializer use the local Gson and are bound to
        // entityClass.
        return StreamedStore(byteStore, GsonDeserializer(entityClass, gson), GsonSerializer(entityClass, gson))
    }

    open fun <T : SyncSource> createCache(): SuspendingKeyValueStore<String, T> {
        return InMemoryCache()
    }
}
