/*
 * Coroutine WorkManager worker that runs inside simpleWorker and reads the instructions of the
 * PVPL instruction repository. It collects their ids into a set and logs them. It then succeeds
 * with output built by putStringSet from its input data and that set, under
 * "PVPL_INSTRUCTION_IDS".
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.putStringSet
import com.valsaro.pr.adapt.engine.simpleWorker
import app.di5.ComponentHolder
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toSet
import logging.Logger

class PvplResumingWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    @Inject
    lateinit var deployment: Deployment

    /**
     * Field injection runs at construction, so deployment is set before doWork reads it.
     */
    init {
        ComponentHolder.appComponent.inject(this)
    }

    override suspend fun doWork(): Result {
        return simpleWorker("PVPL INSTRUCTION RESUMING") {
            // toSet suspends until the instructions flow completes, and it drops duplicate ids.
            val ids = deployment.pvplInstructionRepository().instructions().map { it.id }.toSet()
            Logger.log(TAG, "PVPL instructions to resume: $ids")
            Result.success(inputData.putStringSet("PVPL_INSTRUCTION_IDS", ids))
        }
    }

    private companion object {

        private val TAG = Logger.createTag("PvplResumingWorker")

    }
}
