/*
 * Resolves the instruction ids in the worker's input against the deployment's instruction
 * repository and starts one processing job per found instruction, highest priority first. An
 * optional command id and a decoded command result go to every job. The worker then waits up to
 * nine minutes for all jobs. On success its output is the input with the id set narrowed to the
 * instructions that were found.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.api.ProcessingEngine
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.SyncDataCodec
import com.valsaro.pr.adapt.engine.WorkerContext
import com.valsaro.pr.adapt.engine.asInstructionSource
import com.valsaro.pr.adapt.engine.getStringSet
import com.valsaro.pr.adapt.engine.putStringSet
import com.valsaro.pr.adapt.engine.simpleWorkerWithContext
import app.di5.ComponentHolder
import javax.inject.Inject
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import logging.Logger
import app.instruction.validation.InstructionDuplicateValidator

class InstructionProcessingWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    private companion object {
        private val TAG = Logger.tag("InstructionProcessingWorker")
        private val timeout = 9.toDuration(DurationUnit.MINUTES)
        /**
         * The predicate matches the TimeoutCancellationException thrown by the withTimeout in
         * doWork.
         */
        private val workerContext = WorkerContext("INSTRUCTION PROCESSING", 5) { it is TimeoutCancellationException }
    }

    @Inject
    lateinit var processingEngine: ProcessingEngine

    @Inject
    lateinit var deployment: Deployment

    init {
        ComponentHolder.appComponent.injectProcessingWorker(this)
    }

    override suspend fun doWork(): Result = simpleWorkerWithContext(workerContext) {
        val instructionService = deployment.instructionRepository().asInstructionSource()
        val instructionIds = inputData.getStringSet("INSTRUCTION_IDS")
        // A missing key returns the -1 default, and any negative value becomes a null commandId.
        val commandId = inputData.getInt("COMMAND_ID", -1).takeIf { it >= 0 }
        val asyncCommandResult = SyncDataCodec.getCommandResult(inputData)
        // An id with no stored instruction is logged and dropped, so it is neither processed nor
        // kept in the output ids.
        val instructions = instructionIds.mapNotNull { id ->
            instructionService.findInstruction(id) ?: run {
                Logger.warn(TAG, "Instruction '$id' missing!")
                null
            }
        }.sortedBy { it.priority ?: Int.MAX_VALUE } // null should be last
        // Each instruction gets its own new InstructionDuplicateValidator, and the returned values
        // are what awaitAll waits on below.
        val jobIds = instructions.map { instruction ->
            processingEngine.process(instruction.id, instruction.priority, commandId, asyncCommandResult, instructionService, InstructionDuplicateValidator())
        }
        // If any job is still running after nine minutes, withTimeout throws
        // TimeoutCancellationException instead of returning.
        withTimeout(timeout) {
            awaitAll(*jobIds.toTypedArray())
        }
        Result.success(inputData.putStringSet("INSTRUCTION_IDS", instructions.map { it.id }.toSet()))
    }

}
