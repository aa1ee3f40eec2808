/*
 * Serves the Cloud Messaging token offline first. fetchCmToken returns the cached token while it
 * is unexpired and ASCII-only; otherwise it fetches a new token from the cloud source and caches
 * it with the current time. A failed local write is logged and ignored, so the fetched token is
 * still returned.
 */
package com.valsaro.pr.adapt.repository.cm

import app.cache.KeyBoundStore
import com.valsaro.pr.adapt.repository.cm.local.model.CmTokenEntity
import app.util.date.DateFormatters
import app.util.date.plusDuration
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import logging.Logger
import app.text.isAscii

class OfflineFirstCmTokenRepository(
    private val localDataSource: KeyBoundStore<String, CmTokenEntity>,
    private val cloudDataSource: CmTokenSource,
) : CmTokenRepository {

    companion object {
        private val tag = Logger.tagFor("CmTokenRepository")
        private val cacheExpiry = 30.days
    }

    /**
     * This runs through doOnSubscribe in clear, so the message is logged when the Completable is
     * subscribed, not when clear() is called.
     */
    private fun clearRepository(disposable: Disposable) {
        Logger.info(tag, "Clearing repository")
    }

    // A token without a sync time counts as expired.
    private fun CmTokenEntity.isExpired(): Boolean =
        syncTime?.plusDuration(cacheExpiry)?.before(DateFormatters.now()) != false

    /**
     * Returns false for a null token and for one with any non-ASCII character, and either case
     * forces a resync.
     */
    private fun CmTokenEntity.hasValidToken(): Boolean = token?.isAscii() ?: false

    /**
     * andThen starts flush only after put completes; an error from either is logged and then
     * turned into normal completion.
     */
    private suspend fun KeyBoundStore<String, CmTokenEntity>.storeLocally(entity: CmTokenEntity) {
        put(entity)
            .andThen(flush())
            .doOnError { th -> logStoreFailure(th) }
            .onErrorComplete()
            .await()
    }

    private fun logStoreFailure(th: Throwable) =
        Logger.error(tag, "Failed to store CM token locally, reason=$th")

    private suspend fun sync(): String {
        Logger.info(tag, "Synchronizing Cloud Messaging token...")
        val token = cloudDataSource.fetchToken()
        Logger.info(tag, "Cloud Messaging token fetched")
        localDataSource.storeLocally(CmTokenEntity(syncTime = DateFormatters.now(), token = token))
        return token
    }

    override suspend fun fetchCmToken(): String {
        val cachedToken = localDataSource.get().awaitSingleOrNull()
        Logger.info(tag, "Cached Cloud Messaging token present=${cachedToken != null}")
        // The checks short-circuit left to right, so isExpired and hasValidToken only run on a
        // non-null entity. For example, a token synced 31 days ago has a sync time plus 30 days
        // one day in the past, so sync() runs.
        return if (cachedToken == null || cachedToken.isExpired() || !cachedToken.hasValidToken()) {
            Logger.warn(tag, "Cached Cloud Messaging token missing, expired or invalid")
            sync()
        } else cachedToken.token!!
    }

    /**
     * Nothing is removed until the Completable is subscribed, and remove finishes before flush
     * runs.
     */
    override fun clear(): Completable = localDataSource.remove()
        .andThen(localDataSource.flush())
        .doOnSubscribe(::clearRepository)

}
