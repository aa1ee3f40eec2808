/*
 * Assembles a ping repository for one config by opening the local store under its local key and
 * resolving the cloud source from its cloud key.
 */
package com.valsaro.pr.adapt.repository.ping

import app.sync.RepositoryConfig
import app.sync.RequestFactory
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import io.reactivex.Single
import repository.RepositoryQuery

class PingRepositoryFactory(
    private val localSource: StoreOpener<String, PendingActions>,
    private val cloudSourceProvider: RepositoryQuery<PendingActionsSource>
) : RequestFactory<PingRepository> {

    override fun create(config: RepositoryConfig): Single<PingRepository> =
        Single.fromCallable {
            SyncablePingRepository(
                localSource.open(config.localKey),
                cloudSourceProvider.run(config.cloudKey)
            )
        }
}
