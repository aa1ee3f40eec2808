/*
 * Synchronises stored metadata with freshly collected device data and returns whether anything was
 * saved. syncMetadata resolves the metadata repository, reads the stored metadata (or a default
 * Metadata when none exists) and hands it to collectAndStore. collectAndStore runs the suspend
 * collector and the token fetch inside rxSingle, then optionally enriches installed packages with
 * statistics. It writes only when isChanged holds, emitting true through emitAfter with the save,
 * and false when the change check filters the new value out.
 */
package com.valsaro.pr.adapt.data.metadata

import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.repository.metadata.InstalledPackageList
import com.valsaro.pr.adapt.repository.metadata.Metadata
import com.valsaro.pr.adapt.repository.metadata.MetadataRepository
import com.valsaro.pr.adapt.repository.settings.Settings
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.rx2.rxSingle
import logging.Logger
import app.rx.extras.NullableSources.deferJust as emitAfter

class MetadataEngine(
    private val deployment: Deployment,
    private val metadataCollector: MetadataCollector,
    private val analyticsCollector: PackagesAnalyticsCollector,
) {

    private fun isChanged(oldMetadata: Metadata, metadata: Metadata): Boolean {
        // A forced package list or an old record that is not yet synced triggers a save even when
        // the content is identical; otherwise only a content difference does.
        return !oldMetadata.isSynced || metadata.installedPackages?.isForced == true
                || !isSameMetadata(oldMetadata, metadata)
    }

    private fun fetchPackageStatistics(
        settings: Settings,
        installedPackages: InstalledPackageList?,
        previousSyncDate: Date?,
    ): Maybe<InstalledPackageList> {
        return analyticsCollector.collectStatus(settings, installedPackages, previousSyncDate)
            .doOnError(::logStatisticsFailure)
            .onErrorComplete()
    }

    private fun logStatisticsFailure(e: Throwable) {
        Logger.warn(TAG, "Failed to fetch package statistics, reason=$e")
    }

    private suspend fun fetchRegistrationId(): String? {
        return try {
            Logger.info(TAG, "Fetching CM registration token...")
            deployment.cloudMessagingTokenRepository().fetchCmToken()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.warn(TAG, "Failed to fetch CM token, reason=$e")
            null
        }
    }

    fun syncMetadata(settings: Settings): Single<Boolean> {
        return deployment.repositories.metadataRepository
            .flatMap { syncFromRepository(settings, it) }
    }

    private fun syncFromRepository(
        settings: Settings,
        repo: MetadataRepository,
    ): Single<Boolean> {
        // When the repository holds no metadata, a default Metadata instance acts as the old value
        // for comparison and collection.
        return repo.metadata.toSingle(Metadata())
            .flatMap { collectAndStore(repo, it, settings) }
    }

    private fun storeMetadata(repository: MetadataRepository, metadata: Metadata): Completable {
        return repository.saveMetadata(metadata)
            .doOnSubscribe { Logger.info(TAG, "Storing metadata...") }
            .doOnComplete { Logger.info(TAG, "Metadata storing completed") }
            .doOnError { e -> Logger.warn(TAG, "Metadata storing failed, reason=$e") }
    }

    // Installed packages are compared by their hash only
    private fun isSameMetadata(metadata: Metadata, metadata1: Metadata): Boolean {
        // Both copies drop deviceMetadata and installedPackages, so data-class equality covers the
        // remaining fields and deviceMetadata is not compared at all.
        val metadataNoChecksums = metadata.copy(deviceMetadata = null, installedPackages = null)
        val metadataNoChecksums1 = metadata1.copy(deviceMetadata = null, installedPackages = null)
        val packagesHash1 = metadata.installedPackages?.packagesHash
        val packagesHash2 = metadata1.installedPackages?.packagesHash
        return metadataNoChecksums == metadataNoChecksums1 && packagesHash1 == packagesHash2
    }

    private fun collectAndStore(
        repository: MetadataRepository,
        metadata: Metadata,
        settings: Settings,
    ): Single<Boolean> {
        return rxSingle {
            val newMetadataCollected = metadataCollector.collect(metadata)
            val registrationId = fetchRegistrationId()
            // deviceMetadata is cleared before storing, and a null token from a failed fetch keeps
            // the previously stored registrationId.
            newMetadataCollected.copy(
                deviceMetadata = null,
                registrationId = registrationId ?: metadata.registrationId,
            )
        }.flatMap { newMetadataWithoutPackages ->
            val packages = if (metadata.isSynced) newMetadataWithoutPackages.installedPackages else null
            // Packages are passed only when the old metadata was synced, so the statistics call
            // receives null on a first sync, together with the old syncTime.
            fetchPackageStatistics(settings, packages, metadata.syncTime)
                .map { updatedPackages -> newMetadataWithoutPackages.copy(installedPackages = updatedPackages) }
                .toSingle(newMetadataWithoutPackages)
        }.filter { newMetadata ->
                isChanged(metadata, newMetadata)
            }
            .flatMap { newMetadata ->
                emitAfter(true, storeMetadata(repository, newMetadata))
            }
            .toSingle(false)
    }

    companion object {
        /**
         * Shared log tag for every message this class writes.
         */
        private val TAG = Logger.createTag("MetadataEngine")
    }

}
