/*
 * Builds an offline-first integrator repository from a repository config by pairing an encrypted
 * local store of IntegratorsEntity with a REST remote source for temporary IDs. The storage part
 * of the config feeds the local store, and the cloud part supplies the base URL and the
 * credentials key used as the API token.
 */
package com.valsaro.pr.adapt.repository.integrator

import app.integrator.model.IntegratorsEntity
import app.sync.RepositoryConfig
import app.sync.RequestFactory
import io.reactivex.Single
import com.valsaro.pr.adapt.repository.integrator.remote.IntegratorRestRemoteSource
import com.valsaro.pr.adapt.repository.integrator.remote.TempIdWebService
import com.valsaro.pr.adapt.repository.source.local.EncryptedSourceFactory
import com.valsaro.pr.adapt.repository.source.local.StorageConfig
import com.valsaro.pr.adapt.repository.source.local.SuspendingValueStore
import com.valsaro.pr.adapt.repository.source.local.ktx
import com.valsaro.pr.adapt.repository.source.local.bindKey
import com.valsaro.pr.adapt.repository.source.local.limit
import repository.CloudApiFactory
import repository.CloudConfig

internal class IntegratorRepositoryFactory(
    private val localSourceFactory: EncryptedSourceFactory,
    private val cloudApiFactory: CloudApiFactory
) : RequestFactory<IntegratorRepository> {

    /**
     * Every repository built here stores its entity under the same fixed key "integrators",
     * whatever storage config is passed.
     */
    private fun createLocalSource(storageConfig: StorageConfig): SuspendingValueStore<IntegratorsEntity> =
        localSourceFactory.createSource(IntegratorsEntity::class.java, storageConfig)
            .limit()
            .ktx()
            .bindKey("integrators")

    private fun createRemoteSource(cloudConfig: CloudConfig): IntegratorRestRemoteSource {
        val webService :TempIdWebService = cloudApiFactory.create(
            baseUrl = cloudConfig.baseUrl,
            token = cloudConfig.credentials.key,
            service = TempIdWebService::class
        )
        return IntegratorRestRemoteSource(webService)
    }
    /**
     * Both sources are built before Single.just runs, so construction happens when create is
     * called rather than on subscription, and a failure while building them is thrown from create
     * instead of arriving as a Single error.
     */
    override fun create(config: RepositoryConfig): Single<IntegratorRepository> =
        Single.just(
            OfflineFirstIntegratorRepository(
                localSource = createLocalSource(config.storageConfig),
                remoteSource = createRemoteSource(config.cloudConfig)
            )
        )

}
