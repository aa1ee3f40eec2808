/*
 * Collects the ids of every instruction in the deployment's instruction repository and returns
 * them as output under INSTRUCTION_IDS, the key InstructionReportWorker reads. deployment is
 * injected in init, before doWork runs.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.putStringSet
import com.valsaro.pr.adapt.engine.simpleWorker
import app.di5.ComponentHolder
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toSet
import logging.Logger

class InstructionResumingWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    init {
        ComponentHolder.getAppComponent().inject(this)
    }

    lateinit var deployment: Deployment

    override suspend fun doWork() = simpleWorker("INSTRUCTION RESUMING") {
        val cache = deployment.instructionRepository()

        // Gathering into a set collapses duplicate ids, and an empty repository gives an empty
        // set.
        val ids = cache.instructions().map { it.id }.toSet()

        Logger.info(TAG, "Instructions to resume: $ids")

        ListenableWorker.Result.success(inputData.putStringSet("INSTRUCTION_IDS", ids))
    }

    private companion object {
        private val TAG = Logger.tag("InstructionResumingWorker")
    }
}
