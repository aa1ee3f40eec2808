/*
 * Builds a MetadataRepository from a RepositoryConfig. create defers openRepository, which opens
 * the local, legacy and packages stores and the cloud source, and then runs migrateLegacy on the
 * local store before emitting a SyncableMetadataRepository built from the local, packages and
 * cloud sources. The migration copies the legacy metadata only when the local store is empty. It
 * puts and flushes the copy before removing and flushing the legacy entry. Any migration error is
 * logged and then dropped, so the repository is still emitted.
 */
package com.valsaro.pr.adapt.repository.metadata

import app.cache.KeyBoundStore
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import io.reactivex.disposables.Disposable
import logging.Logger
import repository.RepositoryQuery
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import app.sync.RepositoryConfig
import app.sync.RequestFactory

internal class MetadataRepositoryConnector(
    private val localSourceProvider: StoreOpener<String, Metadata>,
    private val legacySourceProvider: StoreOpener<String, Metadata>,
    private val packagesLocalSourceProvider: StoreOpener<String, InstalledPackages>,
    private val cloudSourceProvider: RepositoryQuery<MetadataWriter>
) : RequestFactory<MetadataRepository> {

    /**
     * Performs a fail-safe transfer of the old metadata into the local source.
     */
    private fun KeyBoundStore<String, Metadata>.migrateLegacy(
        source: KeyBoundStore<String, Metadata>
    ): Completable {
        val metadata = get()
        val legacyMetadata = source.get()
        // If the local store already has a value, the legacy value is never moved. If the legacy
        // store is empty, the chain ends with nothing to move. ignoreElement discards the found
        // value, and onErrorComplete turns any error into completion once doOnError has logged it.
        return metadata
            .switchIfEmpty(
                legacyMetadata
                    .doOnSuccess(::logMigration)
                    .flatMapCompletable { moveLegacy(source, it) }
                    .toMaybe<Metadata>()
            )
            .doOnError(::logMigrationError)
            .ignoreElement()
            .onErrorComplete()
    }

    private fun logMigration(metadata: Metadata) {
        Logger.info(TAG, "Moving legacy Metadata=$metadata to new repository")
    }

    private fun KeyBoundStore<String, Metadata>.moveLegacy(
        source: KeyBoundStore<String, Metadata>,
        legacy: Metadata
    ): CompletableSource {
        // The legacy entry is removed only after the new copy has been put and flushed, so a
        // failure before the removal leaves the legacy entry in place.
        return put(legacy).andThen(flush())
            .andThen(source.remove())
            .andThen(source.flush())
    }

    private fun logMigrationError(e: Throwable) {
        Logger.error(TAG, "Failed to move legacy source", e)
    }

    private fun openRepository(config: RepositoryConfig): Single<MetadataRepository> {
        val localSource = this.localSourceProvider.open(config.localSource())
        val legacySource = this.legacySourceProvider.open(config.legacySource())
        // The packages store is opened with the same localSource config as the metadata store.
        val packagesSource = this.packagesLocalSourceProvider.open(config.localSource())
        val cloudSource = cloudSourceProvider.run(config.cloudSource())
        // The repository object is built eagerly, but it is emitted only after the migration
        // completes, including when the migration failed and was dropped.
        return localSource.migrateLegacy(legacySource)
            .toSingleDefault<MetadataRepository>(SyncableMetadataRepository(localSource, packagesSource, cloudSource))
            .doOnSubscribe(::logOpening)
    }

    /**
     * Takes the Disposable only to match the consumer signature of doOnSubscribe, so the message
     * is logged once per subscription.
     */
    private fun logOpening(e: Disposable) {
        Logger.info(TAG, "Opening metadata repository..")
    }

    /**
     * Responsible to create and connect the MetadataLocalSource and MetadataCloudSource so that the
     * MetadataRepository will have access to both datasources.
     *
     * @param config the RepositoryConfig used to create the connections.
     *
     * @return a fully connected MetadataRepository
     * @throws RepositoryException if the connection could not be established.
     */
    override fun create(config: RepositoryConfig): Single<MetadataRepository> {
        // Because of defer, the stores are opened and the migration runs on each subscription
        // rather than when create is called. An exception thrown while opening a store reaches the
        // subscriber as an error.
        return Single.defer { openRepository(config) }
    }

    companion object {

        private val TAG = Logger.tag("MetadataRepositoryConnector")
    }
}
