/*
 * A WorkManager worker gets Deployment injected in its constructor and, when executed, calls
 * schedule(null, current millis) on every device repository emitted. It then reports success,
 * passing its input data back through the result.
 */
package com.valsaro.pr.adapt.data.files

import android.content.Context
import androidx.work.WorkerParameters
import app.di5.ComponentHolder
import app.util.date.DateFormatters
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.AdaptWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import repository.CloudContext
import javax.inject.Inject

class FilesCleanupWorker(appContext: Context, params: WorkerParameters) : AdaptWorker(appContext, params) {
    @Inject
    lateinit var deployment: Deployment

    init {
        // Injection runs at construction, so the lateinit deployment is set before execute can use
        // it.
        ComponentHolder.getAppComponent().inject(this)
    }

    private suspend fun cleanAll() = withContext(Dispatchers.IO) {
        deployment.getRepositories()
                .deviceRepository
                .flatMapCompletable { it.schedule(null, DateFormatters.nowMillis()) }
                .await()
    }

    override val workerName: String = "FILES CLEANUP"

    override suspend fun execute(context: CloudContext): Result {
        cleanAll()
        // If cleanAll throws, execution never reaches this success result.
        return Result.success(inputData)
    }
}
