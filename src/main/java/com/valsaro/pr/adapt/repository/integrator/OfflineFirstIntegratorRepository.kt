/*
 * Caches one temp id per integrator package in a local store and asks the remote source for a new
 * one only when no usable cached id exists. submitRequest checks the cache through readTempId; on
 * a miss, the fetcher supplies a key, the remote response is mapped to a TempIdEntity, stored on
 * success and reduced to Unit. fetchStatus reads the same cache without any remote call.
 */
package com.valsaro.pr.adapt.repository.integrator

import com.valsaro.pr.adapt.repository.source.local.SuspendingValueStore
import app.util.date.now
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import app.repository.mapping.toIntegratorTempId
import app.repository.mapping.toTempId
import app.integrator.model.IntegratorEntity
import app.integrator.model.IntegratorsEntity
import app.integrator.model.TempIdEntity
import app.network2.SuspendFetcher
import app.text.AuthResult
import result.doIfSuccess
import result.mapAuth
import app.text.mapToUnit

internal class OfflineFirstIntegratorRepository(
    private val localSource: SuspendingValueStore<IntegratorsEntity>,
    private val remoteSource: TempIdRequester,
) : IntegratorRepository {

    /**
     * Serializes every read, write and clear of localSource; kotlinx Mutex is not reentrant, so a
     * locked block must not call readTempId or storeTempId.
     */
    private val mutex = Mutex()

    override fun clear(): Completable = rxCompletable {
        mutex.withLock {
            localSource.clear()
        }
    }

    override suspend fun fetchStatus(integratorPackage: String): TempId? =
        readTempId(integratorPackage)?.toIntegratorTempId()

    override suspend fun submitRequest(
        integratorPackage: String,
        fetcher: SuspendFetcher,
    ): AuthResult<Unit> {
        val cached = readTempId(integratorPackage)
        if (cached != null) {
            Logger.info(TAG, "Cached temp id for '$integratorPackage' still valid: $cached, sync skipped")
            // No remote request is made while a valid cached id exists.
            return AuthResult.skipped()
        }
        Logger.info(TAG, "Synchronizing temp id for '$integratorPackage'...")
        // The remote result is returned to fetch, and storage runs only when the mapped result is
        // a success.
        return fetcher.fetch { key ->
            val result = remoteSource.requestTempId(key, integratorPackage)
                .also { Logger.info(TAG, "Synchronized temp id for '$integratorPackage': $it") }
                .mapAuth { it.toTempId() }
                .doIfSuccess { storeTempId(it, integratorPackage) }
                .mapToUnit()
            return@fetch result
        }
    }

    // Returns the cached temp id only when it is non-empty and not yet expired.
    private suspend fun readTempId(integratorPackage: String): TempIdEntity? {
        mutex.withLock {
            val integrators = localSource.getValue()
            // A missing stored value, a null map or an unknown package each yield null.
            val result = integrators?.integrators?.get(integratorPackage)
                ?.also { Logger.debug(TAG, "Cached temp id for '$integratorPackage': $it") }
                ?.tempId
                ?.takeIf { tempId -> !tempId.tempId.isNullOrEmpty() && tempId.validTo?.after(now()) == true }
            return result
        }
    }

    private suspend fun storeTempId(tempId: TempIdEntity, integratorPackage: String) = mutex.withLock {
        val integrators = localSource.getValue()
            ?: IntegratorsEntity(syncTime = null, integrators = emptyMap())
        val timestamp = now()
        localSource.putValue(
            integrators.copy(
                syncTime = timestamp,
                integrators = (integrators.integrators ?: emptyMap()) +
                        (integratorPackage to IntegratorEntity(tempId = tempId)),
            )
        )
    }

    companion object {
        val TAG = Logger.tag("IntegratorRepository")
    }
}
