/*
 * Derives an instruction's status from its commands: completion, failure and finish flags feed
 * completedAt, failureReason and retryAt. For any attempt above zero, retryAt adds the delay for
 * that attempt to the completion time, but only once the instruction has failed.
 */
package com.valsaro.pr.adapt.repository.instruction

import app.util.date.plusDuration
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class Instruction(
    val id: String,
    val syncTime: Date?,
    val skuId: String?,
    val commands: List<Command>,
    val priority: Int?,
    val attempt: Int,
    val retries: List<Int>,     // retry delays in minutes, indexed by attempt - 1
    val requester: String?,
    val msisdn: String?,
    val imei: String?,
    val runAt: Date?,
    val validTo: Date?,
    val logCat: String?,
    val downstreamMessageId: String?,
    val integratorPackage: String?
) {

    /**
     * Evaluated on first access and cached afterwards. An empty command list makes this true and
     * makes failed false.
     */
    private val allCompleted by lazy {
        commands.all { it.isCompleted }
    }

    /**
     * Unlike allCompleted, this accepts dependency-failed commands and ignored failures, so it can
     * be true while failed is false.
     */
    private val finished by lazy {
        commands.all {
            it.isSuccess || it.isDependencyFailed || (it.isFailed && it.ignoreFailure)
        }
    }

    private val failed by lazy {
        allCompleted && commands.any { it.isFailed && !it.ignoreFailure }
    }

    val completedAt: Date? by lazy {
        // Takes the last non-null timestamp in list order, not the latest date.
        if (allCompleted) commands.mapNotNull { it.timestamp }.lastOrNull() else null
    }

    val failureReason: String? by lazy {
        if (failed) {
            commands.asSequence().filter { it.isFailed && !it.ignoreFailure }.map { it.result }.firstOrNull()
        } else null
    }

    private val hasSyncTime = syncTime != null

    val retryAt: Date? by lazy {
        if (attempt <= 0) {
            runAt
        } else {
            val lastCompleted = if (failed) completedAt else null
            // Delays are indexed from attempt one, e.g. attempt 2 with retries [5, 15] gives
            // completedAt plus 15 minutes; a missing index yields null.
            val currentRetryOffset = retries.getOrNull(attempt - 1)
            if (lastCompleted != null && currentRetryOffset != null) {
                lastCompleted.plusDuration(currentRetryOffset.toDuration(DurationUnit.MINUTES))
            } else null
        }
    }

    val isCompleted: Boolean get() = allCompleted

    val isFailed: Boolean get() = failed

    val isFinished: Boolean get() = finished

    /**
     * Succeeded: every command succeeded, failed only as ignored, or was skipped by its dependency.
     */
    val isSuccess: Boolean get() = finished

    fun hasSyncTime() = hasSyncTime

    /** Synced once it has a sync time (the workers' name, as SyncSource reads it). */
    val isSynced: Boolean get() = hasSyncTime
}
