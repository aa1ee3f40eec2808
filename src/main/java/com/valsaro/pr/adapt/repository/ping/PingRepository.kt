package com.valsaro.pr.adapt.repository.ping

import io.reactivex.Maybe
import io.reactivex.Single

import repository.CloudContext

import app.sync.Repository

import java.util.Date

/**
 * observePendingActions reads what is stored and may complete empty, while fetchPendingActions
 * goes to the context-bound source.
 */
interface PingRepository : Repository {

    /**
     * Gets the pending actions or commands
     *
     * @return A maybe which emits the {@link PendingActions}, if any
     */
    fun observePendingActions(): Maybe<PendingActions>

    /**
     * Gets the pending actions or commands
     *
     * @param context  An instance of the {@link CloudContext} class
     * @return A single which emits the {@link PendingActions}
     */
    fun fetchPendingActions(context: CloudContext): Single<PendingActions>

    /** When the pending actions were last fetched from the cloud; null before the first ping. */
    suspend fun lastSyncTime(): Date?
}
