/*
 * Runs an auth token sync as a background job. The deployment is injected at construction. Inside
 * syncWorker, doWork asks its repo sync to fetch; it logs and returns any AuthError, and turns
 * success into an AuthSuccess carrying the worker's own input data.
 */
package com.valsaro.pr.adapt.data.auth

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.DeploymentSource
import com.valsaro.pr.adapt.engine.asRepoSync
import com.valsaro.pr.adapt.engine.syncWorker
import app.di5.ComponentHolder
import javax.inject.Inject
import logging.Logger
import app.text.AuthResult
import app.text.AuthResult.AuthError
import app.text.AuthResult.AuthSuccess

class AuthWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams), DeploymentSource {

    private companion object {
        val tag = Logger.tag("AuthWorker")
    }

    @Inject
    override lateinit var deployment: Deployment
    override val name = "AUTH"

    init {
        // Injection runs in the constructor, so the lateinit deployment is set before doWork, or
        // any DeploymentSource use, reads it.
        ComponentHolder.appComponent.inject(this)
    }

    override suspend fun doWork(): Result =
            syncWorker {
                when(val result = asRepoSync().fetch { AuthResult.success() }) {
                    is AuthError -> {
                        Logger.warn(AuthWorker.tag, "Auth token synchronization failed, reason=$result")
                        result
                    }
                    is AuthSuccess -> AuthSuccess(inputData)
                }
            }
}
