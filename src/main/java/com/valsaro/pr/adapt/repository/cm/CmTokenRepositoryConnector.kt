/*
 * Builds the Cloud Messaging token repository on demand. Nothing is opened until the returned
 * Single is subscribed. It then pairs an encrypted local store bound to one key with a cloud
 * source that reads a string from the messaging supplier, and hands both to
 * OfflineFirstCmTokenRepository.
 */
package com.valsaro.pr.adapt.repository.cm

import app.cache.KeyBoundStore
import com.valsaro.pr.adapt.repository.cm.local.model.CmTokenEntity
import com.valsaro.pr.adapt.repository.source.local.EncryptedSourceFactory
import com.valsaro.pr.adapt.repository.source.local.StorageConfig
import com.valsaro.pr.adapt.repository.source.local.forKey
import com.valsaro.pr.adapt.repository.source.local.limit
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import logging.Logger
import app.strings.StringSupplier
import app.sync.RepositoryConfig
import app.sync.RequestFactory

class CmTokenRepositoryConnector(
    private val localSourceFactory: EncryptedSourceFactory,
    private val cloudMessaging: StringSupplier,
) : RequestFactory<CmTokenRepository> {

    companion object {
        private val tag = Logger.tagFor("TokenRepositoryConnector")
    }

    /**
     * This runs inside rxSingle, so an exception while creating either source reaches the
     * subscriber as an error of the Single rather than being thrown.
     */
    override fun create(config: RepositoryConfig): Single<CmTokenRepository> = rxSingle {
        Logger.info(tag, "Opening CM auth token repository..")
        val localStore = createLocalSource(config.storageConfig)
        val cloudStore = createCloudSource()
        OfflineFirstCmTokenRepository(localStore, cloudStore)
    }

    /**
     * forKey binds the store to the key cm_token, so the repository reads and writes the token
     * without ever passing a key.
     */
    private fun createLocalSource(config: StorageConfig): KeyBoundStore<String, CmTokenEntity> =
        localSourceFactory.createSource(
            CmTokenEntity::class.java,
            config,
        ).limit().forKey("cm_token")

    /**
     * Adapts StringSupplier to CmTokenSource, and each fetchToken call makes its own loadString
     * call.
     */
    private fun createCloudSource(): CmTokenSource = object : CmTokenSource {
        override suspend fun fetchToken(): String = cloudMessaging.loadString()
    }

}
