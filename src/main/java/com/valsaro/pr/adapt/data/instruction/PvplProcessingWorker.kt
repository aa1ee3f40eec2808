/*
 * Looks up PVPL instructions by the IDs in the input data and starts processing for each in
 * priority order through the injected ProcessingEngine. It then waits up to nine minutes for all
 * of them. Dependencies are injected in init, before doWork can run. The output is the input data
 * with PVPL_INSTRUCTION_IDS set to only the IDs that were found.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.di5.ComponentHolder.appComponent
import app.instruction.validation.InstructionDuplicateValidator
import app.instruction.validation.PvplCommandValidator
import app.instruction.validation.ValidatorChain
import com.valsaro.pr.adapt.api.ProcessingEngine
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.WorkerContext
import com.valsaro.pr.adapt.engine.asInstructionSource
import com.valsaro.pr.adapt.engine.getStringSet
import com.valsaro.pr.adapt.engine.putStringSet
import com.valsaro.pr.adapt.engine.simpleWorkerWithContext
import com.valsaro.pr.adapt.repository.instruction.Instruction
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeout
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import logging.Logger

class PvplProcessingWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    init {
        appComponent.inject(this)
    }

    @Inject
    lateinit var deployment: Deployment

    @Inject
    lateinit var processingEngine: ProcessingEngine

    private companion object {

        private val tag = Logger.createTag("PvplProcessingWorker")

        val timeout = 9.toDuration(DurationUnit.MINUTES)

        /**
         * The predicate matches the TimeoutCancellationException thrown by withTimeout in doWork.
         */
        private val timeoutConfig = WorkerContext("PVPL INSTRUCTION PROCESSING", 5) {
            it is TimeoutCancellationException
        }
    }

    override suspend fun doWork(): Result {
        return simpleWorkerWithContext(timeoutConfig) {
            val instructionSource = deployment.pvplInstructionRepository().asInstructionSource()
            val validators =
                ValidatorChain(listOf(InstructionDuplicateValidator(), PvplCommandValidator()))
            val instructions = inputData.getStringSet("PVPL_INSTRUCTION_IDS")
                .mapNotNull { id ->
                    instructionSource.findInstruction(id) ?: run {
                        Logger.warn(tag, "PVPL instruction '$id' missing!")
                        null
                    }
                }.sortedBy { it.priority ?: Integer.MAX_VALUE }
            // Every job is started before any is awaited, so they can run concurrently, all
            // sharing one validator chain.
            val jobIds = instructions.map {
                processingEngine.process(
                    it.id,
                    it.priority,
                    instructionSource = instructionSource,
                    validator = validators
                )
            }
            // make sure that all processing finishes before the worker is finished or timed out
            withTimeout(timeout) {
                awaitAll(*jobIds.toTypedArray())
            }
            // Missing IDs are dropped here, so the next step only sees instructions that were
            // actually processed.
            Result.success(inputData.putStringSet("PVPL_INSTRUCTION_IDS", instructions.map { it.id }.toSet()))
        }
    }
}
