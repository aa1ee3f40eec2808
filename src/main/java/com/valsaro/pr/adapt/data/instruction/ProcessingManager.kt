/*
 * Schedules a four-step WorkManager chain for each incoming request: sync, processing, report,
 * then clearing the combined input. enqueue picks a builder by the request's concrete type. Each
 * builder packs a retry count, instruction IDs, the sync-on-missing flag and any command data into
 * worker Data. All three builders end in enqueueInstructionChain, which creates one
 * OneTimeWorkRequest per step through buildRequest. The first three steps receive the same input
 * Data and the clearing step receives none. Only InstructionRequest supplies an initial delay, and
 * only the first step gets it.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.InputMerger
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.logging.EventLog
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.engine.ClearCombinedInputWorker
import com.valsaro.pr.adapt.engine.PickFirstInputMerger
import com.valsaro.pr.adapt.engine.SyncDataCodec
import com.valsaro.pr.adapt.engine.buildWorkerData
import logging.Logger
import java.util.concurrent.TimeUnit

@Suppress("ComplexMethod")
open class ProcessingManager(context: Context) {

    /**
     * Pairs a WorkManager backoff policy with its base delay in milliseconds.
     */
    private data class BackOff(val policy: BackoffPolicy, val duration: Long)

    private companion object {

        private val TAG = Logger.createTag("ProcessingManager")
    }

    /**
     * Resolved lazily, so WorkManager is only looked up on the first enqueue.
     */
    private val workManager by lazy { WorkManager.getInstance(context) }

    /**
     * Used by the sync and report steps, while processing retries linearly from the shorter
     * timeout below.
     */
    private val exponentialBackoff = BackOff(BackoffPolicy.EXPONENTIAL, AppConfig.writeTimeoutMillis)

    private val linearBackoff = BackOff(BackoffPolicy.LINEAR, AppConfig.shortTimeoutMillis)

    private fun buildRequest(
            workerClass: Class<out ListenableWorker>,
            inputData: Data? = null,
            inputMerger: Class<out InputMerger>? = null,
            backoff: BackOff? = null,
            initialDelay: Long? = null
    ): OneTimeWorkRequest {
        val request = OneTimeWorkRequest.Builder(workerClass).apply {
            inputData?.let { setInputData(it) }
            inputMerger?.let { setInputMerger(it) }
            // Durations are always treated as milliseconds, matching the AppConfig values passed
            // in.
            backoff?.let { setBackoffCriteria(backoff.policy, backoff.duration, TimeUnit.MILLISECONDS) }
            // The delay postpones only this request; in a chain, later steps wait for their
            // predecessor anyway.
            initialDelay?.let { setInitialDelay(initialDelay, TimeUnit.MILLISECONDS) }
        }.build()
        val id = request.id
        Logger.info(TAG, "-- adding worker $workerClass with ID=$id")
        return request
    }

    private fun enqueueInstructionChain(inputData: Data?, initialDelay: Long? = null) {
        // Only the sync step gets PickFirstInputMerger and the optional initial delay.
        val prepareRequest = buildRequest(InstructionSyncWorker::class.java, inputData, PickFirstInputMerger::class.java, exponentialBackoff, initialDelay)
        val processingRequest = buildRequest(InstructionProcessingWorker::class.java, inputData, backoff = linearBackoff)
        val reportRequest = buildRequest(InstructionReportWorker::class.java, inputData, backoff = exponentialBackoff)
        val clearRequest = buildRequest(ClearCombinedInputWorker::class.java)
        // Order matters: each step starts only after the previous one succeeds, and if one fails
        // WorkManager fails every step after it.
        workManager.beginWith(prepareRequest).then(processingRequest).then(reportRequest).then(clearRequest).enqueue()
    }

    private fun enqueueSyncRequest(request: CommandResultRequest) {
        // Throws before anything is built if the result or command ID is null, so a half-filled
        // chain is never enqueued.
        val commandResult = requireNotNull(request.commandResult)
        val commandId = requireNotNull(request.commandId)
        // Uses the SyncDataCodec builder so the command result can be stored alongside the same
        // keys the command path writes.
        val inputData = SyncDataCodec.builder().run {
            putInt("RETRIES", 5)
            putStringArray("INSTRUCTION_IDS", arrayOf(request.instructionId))
            setCommandResult(commandResult)
            putInt("COMMAND_ID", commandId)
            putBoolean("SYNC_MISSING", request.isSyncOnMissing)
            build()
        }
        enqueueInstructionChain(inputData)
    }

    private fun enqueueCommandRequest(request: CommandRequest) {
        // Fails fast with IllegalArgumentException when there is no command ID.
        requireNotNull(request.commandId)
        val inputData = buildWorkerData {
            putInt("RETRIES", 5)
            putStringArray("INSTRUCTION_IDS", arrayOf(request.instructionId))
            putInt("COMMAND_ID", request.commandId)
            putBoolean("SYNC_MISSING", request.isSyncOnMissing)
        }
        enqueueInstructionChain(inputData)
    }

    private fun enqueueInstructionRequest(request: InstructionRequest) {
        val inputData = buildWorkerData {
            putInt("RETRIES", 5)
            // The whole set becomes one array, in the set's iteration order.
            putStringArray("INSTRUCTION_IDS", request.instructions.toTypedArray())
            putBoolean("SYNC_MISSING", request.isSyncOnMissing)
        }
        enqueueInstructionChain(inputData, request.initialDelay)
    }

    open fun enqueue(request: InstructionTag) {
        Logger.info(TAG, "Enqueuing request=$request")
        // Logged before dispatch, so the event is recorded even when a builder then throws on
        // missing fields.
        EventLog.log("PROCESSING_SCHEDULED", request)
        when (request) {
            is CommandResultRequest -> enqueueSyncRequest(request)
            is CommandRequest -> enqueueCommandRequest(request)
            is InstructionRequest -> enqueueInstructionRequest(request)
        }
    }
}
