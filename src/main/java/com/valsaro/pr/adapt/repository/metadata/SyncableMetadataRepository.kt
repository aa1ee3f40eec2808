/*
 * Keeps metadata and installed-package lists in two key-bound local stores and pushes metadata to
 * the cloud through a writer. Each local put or remove is chained with andThen to a flush, so the
 * flush runs only after the change completes. writeMetadata stores a local copy stamped with a
 * sync time only after the cloud write succeeds, and isSynced reads that stamp back.
 */
package com.valsaro.pr.adapt.repository.metadata

import app.cache.KeyBoundStore
import app.util.date.DateFormatters
import app.util.date.plusDuration
import io.reactivex.Completable
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.rx2.await
import logging.Logger
import repository.CloudContext

internal class SyncableMetadataRepository(
    private val localDataSource: KeyBoundStore<String, Metadata>,
    private val localPackagesSource: KeyBoundStore<String, InstalledPackages>,
    private val cloudDataSource: MetadataWriter
) : MetadataRepository {

    private companion object {
        private val TAG = Logger.tag("MetadataRepository")
        private val staleAfter = 3.days
    }

    override fun getMetadata() = localDataSource.get()

    override fun getInstalledPackages() = localPackagesSource.get()

    override fun saveMetadata(metadata: Metadata): Completable =
        localDataSource.put(metadata).andThen(localDataSource.flush())

    override fun saveInstalledPackages(packages: InstalledPackages): Completable =
        localPackagesSource.put(packages).andThen(localPackagesSource.flush())

    /**
     * Metadata is removed and flushed before packages, so if that first step fails the packages
     * store is left untouched; the log line fires on subscription, not when clear is called.
     */
    override fun clear(): Completable {
        return localDataSource.remove()
            .andThen(localDataSource.flush())
            .andThen(localPackagesSource.remove())
            .andThen(localPackagesSource.flush())
            .doOnSubscribe { Logger.log(TAG, "Clearing repository") }
    }

    /**
     * The sync time is taken when writeMetadata is called to assemble the chain, not when the
     * cloud write finishes.
     */
    override fun writeMetadata(context: CloudContext, metadata: Metadata): Completable =
        cloudDataSource.writeMetadata(context, metadata)
            .andThen(saveMetadata(metadata.copy(syncTime = DateFormatters.now())))

    /**
     * Example: with a sync time at day 0 this returns true on day 2 and false from day 3 onward;
     * missing metadata or a null syncTime gives false.
     */
    override suspend fun isSynced(): Boolean {
        val metadata = localDataSource.get().await()
        // Synced only while the last sync is younger than staleAfter
        return metadata?.syncTime?.plusDuration(staleAfter)?.after(DateFormatters.now()) ?: false
    }
}
