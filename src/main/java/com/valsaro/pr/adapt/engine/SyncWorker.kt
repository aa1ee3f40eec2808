package com.valsaro.pr.adapt.engine

import android.content.Context
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ErrorMapper
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.source.remote.SyncFailedException
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.AppSettings
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import app.network2.SuspendFetcher
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import logging.Logger
import repository.CloudContext
import repository.RequestRunner
import app.text.AuthResult.AuthError
import app.text.AuthResult.AuthSuccess

/**
 * Base class for tasks that interact with the network.
 */
abstract class SyncWorker protected constructor(appContext: Context, workerParams: WorkerParameters) :
        CloudWorker(appContext, workerParams), SyncTask {

    lateinit var cloudRepository: AppConfig
    lateinit var appSettings: AppSettings
    lateinit var cloudServices: RequestRunner

    /**
     * Read once at construction from the work request tags.
     */
    private val bootSequence = tags.contains("BOOT_SEQUENCE")

    protected open fun isAuthRejected(error: ReturnCode): Boolean {
        // Subclasses may widen this set; any code listed here clears the stored token before the
        // default error handling.
        return error == ReturnCode.HTTP_UNAUTHORIZED || error == ReturnCode.HTTP_RESET
    }

    /**
     * Codes that end the work as a failure, never retried; none besides the bad requests and sync
     * failures resolveError already ends. Subclasses may widen this set.
     */
    protected open fun isFatalError(error: ReturnCode): Boolean = false

    private fun withNetworkRetry(cloudContext: CloudContext, settings: Settings): CloudContext {
        return cloudContext.copy(
                adaptState = adaptState,
                networkRetry = settings.networkRetry
        )
    }

    private fun clearTokenOnAuthFailure(): Completable = rxCompletable {
        deployment.authRepository().clear().await()
    }

    private fun handleClientBlacklist(e: Throwable) {
        if (ErrorMapper.toReturnCode(e, ReturnCode.HTTP_ERROR) == ReturnCode.CLIENT_BLACKLISTED) {
            appSettings.updateBlacklist(true)
        }
    }

    private fun isRemoteRetryable(e: Throwable): Boolean {
        // Only bad-request remote errors count here; any other throwable yields false.
        return ((e as? RemoteRepositoryException)?.isBadRequest ?: false)
    }

    protected fun isBootSequence() = bootSequence

    /** Perform the work of this Worker here */
    protected abstract fun doSyncWork(cloudContext: CloudContext): Single<Result>

    override fun createSource(cloudContext: CloudContext): Single<Result> {
        return doSyncWork(cloudContext)
    }

    override fun resolveError(e: Throwable, cloudContext: CloudContext): Single<Result> {
        // Runs before any branch, so a blacklisting error marks the client as blacklisted
        // whichever branch handles it.
        handleClientBlacklist(e)
        val returnCode = ErrorMapper.toReturnCode(e, ReturnCode.HTTP_ERROR)
        return when {
            // Auth fetch failures use the retry policy for the current retry count; when it
            // refuses, the worker fails outright instead of falling through to the generic
            // handling.
            e is AuthApiException -> RetryPolicy.FACTORY.create(cloudContext.retryCount)
                    .shouldRetry(runAttemptCount, e.error.code())
                    .let { shouldRetry ->
                        if (!shouldRetry) Single.just(failureResult(e))
                        else super.resolveError(e, cloudContext)
                    }

            isAuthRejected(returnCode) -> {
                // Drop the stored token before falling back to the default handling
                Logger.log(TAG, "AUTH TOKEN EXPIRED!")
                // The stored token is cleared before the default handling runs, so whatever that
                // handling triggers cannot reuse the rejected token.
                // A rejection the request runner already ended (SyncFailedException: a 401 on a
                // retry) ends the work too, as the sync failures below do.
                clearTokenOnAuthFailure()
                        .andThen(if (e is SyncFailedException) Single.just(failureResult(e)) else super.resolveError(e, cloudContext))
            }

            // Bad requests and sync failures (including a blacklisted client) end as a failure
            // result and are never retried.
            isRemoteRetryable(e) || e is SyncFailedException || isFatalError(returnCode) -> {
                Single.just(failureResult(e))
            }

            else -> super.resolveError(e, cloudContext)
        }
    }

    override fun justContext(cloudContext: CloudContext): Single<CloudContext> {
        // Each run gets the current adapt state and the configured network retry count on a copy
        // of the context.
        return loadSettings().map { withNetworkRetry(cloudContext, it) }
    }

    /**
     * Helper method to check if a client is blacklisted. The worker will exit (not retry) if so.
     */
    fun checkClientBlacklisted() {
        // Throwing SyncFailedException makes resolveError end the run as a failure with no retry.
        if (appSettings.isBlacklisted()) {
            throw SyncFailedException(ApiException(ReturnCode.CLIENT_BLACKLISTED, "Client BLACKLISTED"))
        }
    }

    /**
     * Helper method to fetch the auth token for the deployment.
     */
    fun fetchAuthToken(cloudContext: CloudContext): Single<CloudContext> = rxSingle {
        // The fetch callback wraps a returned token as AuthSuccess; an AuthError is thrown so
        // resolveError can apply the auth retry policy.
        val tokenResult = authTokenFetcher().fetch { token -> AuthSuccess(token) }
        when (tokenResult) {
            is AuthSuccess -> cloudContext.copy(authToken = tokenResult.value)
            is AuthError -> throw AuthApiException(tokenResult)
        }
    }

    /** The deployment's authenticated synchronizer, told which run of this work is fetching. */
    override fun authTokenFetcher(): SuspendFetcher = deployment.authenticatedSynchronizer(runAttemptCount)

    protected fun loadSettings(): Single<Settings> {
        return repositories.settingsRepository.flatMapMaybe { settingsRepository ->
            settingsRepository.observeSettings()
        }.toSingle(Settings(networkRetry = 5))
    }

    companion object {
        private val TAG = Logger.createTag("SyncWorker")
    }

    private class AuthApiException(val error: AuthError) : Exception(error.message()) {
        override fun toString(): String = "AuthApiException(error=$error)"
    }
}
