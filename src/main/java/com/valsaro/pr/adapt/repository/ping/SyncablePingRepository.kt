/*
 * Caches the latest pending actions from the cloud in a local store, stamped with the save time,
 * and derives sync state from that stamp. A fetch runs through the cloud call, then a store put
 * and flush, then emits, while clear removes and flushes.
 */
package com.valsaro.pr.adapt.repository.ping

import app.cache.KeyBoundStore
import app.util.date.now
import app.util.date.plusDuration
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import logging.Logger
import repository.CloudContext
import java.util.Date
import kotlin.time.Duration.Companion.days

class SyncablePingRepository(
    private val localDataSource: KeyBoundStore<String, PendingActions>,
    private val cloudDataSource: PendingActionsSource
) : PingRepository {
    private companion object {
        private val TAG = Logger.tag("PingRepository")
        /**
         * Used by isSynced, so a sync stored at 09:00 counts as synced until just before 09:00 the
         * next day.
         */
        private val syncWindow = 1.days
    }

    /**
     * The stored copy gets the current time, but the caller's object is emitted unchanged, and
     * only after both put and flush complete.
     */
    private fun storeLastPing(actions: PendingActions): Single<PendingActions> =
        localDataSource.put(actions.copy(syncTime = now()))
            .andThen(localDataSource.flush())
            .toSingleDefault(actions)

    override fun fetchPendingActions(context: CloudContext): Single<PendingActions> =
        cloudDataSource.fetchPendingActions(context)
            .flatMap(::storeLastPing)

    override fun clear(): Completable =
        localDataSource.remove()
            .andThen(localDataSource.flush())
            .doOnSubscribe { Logger.log(TAG, "Clearing repository") }

    // Synced while the last sync lies within the sync window.
    override suspend fun isSynced(): Boolean = lastSyncTime()
        ?.plusDuration(syncWindow)?.after(now()) ?: false

    /**
     * Returns null when the store is empty or the entry has no time.
     */
    override suspend fun lastSyncTime(): Date? = localDataSource.get().await()?.syncTime

    override fun observePendingActions(): Maybe<PendingActions> = localDataSource.get()
}
