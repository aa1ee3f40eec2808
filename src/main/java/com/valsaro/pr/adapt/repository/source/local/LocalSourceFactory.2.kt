/*
 * Opens the encrypted file store for one entity class and narrows it to the single key given at
 * construction. Callers of open therefore work with just that entry. Each call builds the store
 * from the passed config with the default file-name mapping.
 */
package com.valsaro.pr.adapt.repository.source.local

import app.cache.KeyBoundStore
import app.json.GsonProvider
import app.sync.SyncSource
import com.valsaro.pr.adapt.commons.crypto.Cipher
import io.streams.FileSystem

open class LocalSourceFactory<T : SyncSource>(
    private val filesystem: FileSystem,
    private val cipher: Cipher,
    private val gsonProvider: GsonProvider,
    private val clazz: Class<T>,
    private val key: String
) : StoreOpener<String, T> {

    /**
     * Built once and reused by every open call.
     */
    private val factory = EncryptedSourceFactory(gsonProvider, cipher, filesystem)

    override fun open(storageConfig: StorageConfig): KeyBoundStore<String, T> {
        return factory.createSource(clazz, storageConfig).limit().forKey(key)
    }

}
