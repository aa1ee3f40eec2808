package com.valsaro.pr.adapt.engine

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Worker that currently does no work and always succeeds.
 *
 * <p> Unlike other workers, this one does NOT report [AdaptState.onWorkerStarted] and
 * [AdaptState.onWorkerDone] events.
 */
class ClearCombinedInputWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {
    /**
     * This worker extends CoroutineWorker directly, so none of the attempt checks, logging or
     * EventLog entries of the base workers apply.
     */
    override suspend fun doWork(): Result {
        return Result.success()
    }
}
