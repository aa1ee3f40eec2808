/*
 * Reads a set of instruction ids from the worker's input data and hands them to the injected
 * ProcessingManager as one InstructionRequest, only logging when the set is empty. Either way it
 * succeeds, and the output data is the input with the id key removed.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.engine.getStringSet
import com.valsaro.pr.adapt.engine.removeKey
import com.valsaro.pr.adapt.engine.simpleWorker
import app.di5.ComponentHolder
import javax.inject.Inject
import logging.Logger

class InstructionEnqueuingWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    private companion object {
        private val TAG = Logger.tag("InstructionEnqueuingWorker")
    }

    @Inject
    lateinit var processingManager: ProcessingManager

    /**
     * Injection runs in the constructor, so processingManager is assigned before doWork reads it.
     */
    init {
        ComponentHolder.appComponent.injectEnqueuingWorker(this)
    }

    override suspend fun doWork(): Result = simpleWorker("INSTRUCTION ENQUEUING") {
        val instructionIds = inputData.getStringSet("INSTRUCTION_IDS")
        if (instructionIds.isNotEmpty()) {
            InstructionRequest(instructions = instructionIds).let { request ->
                processingManager.enqueue(request)
            }
        } else {
            Logger.verbose(TAG, "No instructions to process")
        }

        // Dropping the key keeps the ids out of the returned output data.
        Result.success(inputData.removeKey("INSTRUCTION_IDS"))
    }

}
