/*
 * Runs a background job that submits a temp-id sync request for the integrator package named in
 * the worker input, then reads the id back from the integrator repository. If the request succeeds
 * but no id can be read, the job still fails. The body runs inside syncWorker, with this worker
 * acting as the DeploymentSource. The deployment must be injected from the app component before
 * doWork reads it.
 */
package com.valsaro.pr.adapt.data.integrator

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.DeploymentSource
import com.valsaro.pr.adapt.engine.asRepoSync
import com.valsaro.pr.adapt.engine.syncWorker
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import app.text.AuthResult
import app.di5.ComponentHolder
import javax.inject.Inject
import logging.Logger

class TempIdSyncWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), DeploymentSource {

    @Inject
    override lateinit var deployment: Deployment

    override val name: String
        get() = syncName

    private val syncName = "TEMP_ID SYNC"

    private companion object {
        val TAG = Logger.tag("TempIdSyncWorker")
    }

    init {
        // The injection runs during construction, so deployment is set before doWork can use it.
        ComponentHolder.appComponent.inject(this)
    }

    override suspend fun doWork() = syncWorker {
        var result: AuthResult<*>
        val packageName = inputData.getString("INTEGRATOR_PACKAGE")

        // A null or empty package name ends the job with an invalid-parameters error before any
        // repository call.
        if (packageName.isNullOrEmpty()) {
            AuthResult.AuthError(ReturnCode.INVALID_PARAMETERS, "Missing integrator package")
        } else {
            Logger.info(TAG, "Performing '$packageName' TEMP_ID sync...")
            val integrator = deployment.integratorRepository()

            result = integrator.submitRequest(packageName, asRepoSync())

            // If sync succeeds, read back the TempId
            if (result is AuthResult.AuthSuccess<*>) {
                // Only a successful submission reaches this read. A null id turns the result into
                // a local error, even though the request itself succeeded.
                val tempId = integrator.fetchStatus(packageName)

                result = tempId?.let {
                    AuthResult.AuthSuccess(it)
                } ?: AuthResult.AuthError(code = SyncError.LOCAL_ERROR, message = "Temp ID missing after sync")
            }

            if (result is AuthResult.AuthSuccess<*>) {
                Logger.info(TAG, "TEMP_ID synced, result=${result.value}")
            }
            if (result is AuthResult.AuthError) {
                Logger.error(TAG, "TEMP_ID sync failed, reason=$result")
            }

            // The fetched id is only logged. On success the job returns empty Data, while errors
            // pass through unchanged.
            when (result) {
                is AuthResult.AuthError -> result
                is AuthResult.AuthSuccess<*> -> AuthResult.AuthSuccess(Data.EMPTY)
            }
        }
    }
}
