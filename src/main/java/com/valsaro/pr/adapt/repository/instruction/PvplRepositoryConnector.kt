/*
 * Builds a SyncablePvplRepository for a RepositoryConfig. The config and instruction stores are
 * opened with the config's local key, the cloud source is obtained with its cloud key, and the
 * instruction store is wrapped in a SyncableBaseInstructionRepository. Because create uses
 * Single.defer, this work runs on each subscription rather than when create is called, and an
 * exception thrown while opening reaches the subscriber as an error.
 */
package com.valsaro.pr.adapt.repository.instruction

import com.valsaro.pr.adapt.repository.RepositoryException
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import com.valsaro.pr.adapt.repository.source.local.StoreProvider
import app.instruction.merge.InstructionEntity
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import logging.Logger
import repository.RepositoryQuery
import app.sync.RepositoryConfig
import app.sync.RequestFactory

/**
 * Instantiates [PvplLocalRepository] use case implementation from germane data sources.
 */
class PvplRepositoryConnector(
    private val configLocalSource: StoreOpener<String, PvplConfig>,
    private val instructionLocalSourceProvider: StoreProvider<String, InstructionEntity>,
    private val cloudSourceProvider: RepositoryQuery<PvplDataSource>,
) : RequestFactory<PvplLocalRepository> {
    /**
     * Instantiates repository for given [config].
     */
    override fun create(config: RepositoryConfig): Single<PvplLocalRepository> =
        Single.defer { openRepository(config) }

    @Throws(RepositoryException::class)
    private fun openRepository(config: RepositoryConfig): Single<PvplLocalRepository> {
        val configLocal = configLocalSource.open(config.localKey())
        val instructionLocal = instructionLocalSourceProvider.open(config.localKey())
        val remote = cloudSourceProvider.run(config.cloudKey())
        val repository = SyncableBaseInstructionRepository(instructionLocal)

        // The repository object is built only when this Single runs, after logOpening has fired on
        // subscribe.
        return Single.fromCallable<PvplLocalRepository> {
            SyncablePvplRepository(configLocal, remote, repository)
        }.doOnSubscribe(this::logOpening)
    }

    /**
     * Takes a Disposable so that it fits doOnSubscribe's consumer as a method reference.
     */
    private fun logOpening(disposable: Disposable) {
        Logger.i(TAG, "Opening PVPL repository..")
    }

    private companion object {
        val TAG = Logger.tag("PvplRepositoryConnector")
    }
}
