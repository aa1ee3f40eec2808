/*
 * Downloads a requested file from the deployment's file repository on the IO dispatcher,
 * suspending until the Rx chain finishes. When a resolve fails, onDownloadFailure builds a
 * Completable, which is non-empty only for insufficient storage, and it is passed to deferError
 * with the error. The error then reaches a retry policy that allows one immediate retry for
 * retryable errors. After a success, a files cleanup is scheduled on the WorkScheduler from the
 * request's max age.
 */
package com.valsaro.pr.adapt.data.files

import app.factory.DownloadRequest
import app.rx.extras.SingleSources.deferError
import app.rx.extras.retryWithDelay
import app.storage3.CoroutineStorageApi
import app.util.date.DateFormatters
import app.util.date.minusDuration
import app.util.date.plusDuration
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.downloadmanager.DownloadManagerException
import com.valsaro.pr.adapt.engine.WorkScheduler
import com.valsaro.pr.adapt.utils.toReturnCode
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

/**
 * Class responsible for coordinating access to packaged binaries repositories by downloading
 * file with given resource specified.
 */
open class DownloadQueue(
        private val deployment: Deployment,
        private val engine: WorkScheduler
) {

    /**
     * The Rx chain is awaited inside withContext, so the repository lookup and the resolve start
     * on Dispatchers.IO.
     */
    open suspend fun download(request: DownloadRequest): File = withContext(Dispatchers.IO) {
        Single.just(deployment.fileRepository())
                .flatMap { repository -> downloadWithRetry(repository, request) }
                .doOnSuccess { scheduleNextCleanup(request.maxAgeMillis) }
                .await()
    }

    /**
     * onErrorResumeNext comes before retryWhen, so every failed attempt runs its failure handling
     * before the retry predicate sees the error.
     */
    private fun downloadWithRetry(repository: CoroutineStorageApi, request: DownloadRequest): Single<File> {
        return repository.resolveFile(request)
                .onErrorResumeNext { error -> deferError(error, onDownloadFailure(repository, error)) }
                .retryWhen {
                    // Configured for one attempt with no delay, retrying only when
                    // isRetryableError accepts the error.
                    it.retryWithDelay(
                            attemptsNo = 1,
                            delayMapper = { 0L },
                            predicate = { error -> isRetryableError(request, error) }
                    )
                }
    }

    private fun onDownloadFailure(repo: CoroutineStorageApi, error: Throwable): Completable {
        return if (error.isInsufficientStorage()) {
            // This is the current date moved back by maxAge (seven days) and passed as the first
            // schedule argument.
            val nowWithoutAge = DateFormatters.currentDate().minusDuration(maxAge)

            repo.schedule(nowWithoutAge.time,
                    null)
        } else {
            Completable.complete()
        }
    }

    /**
     * Function decides whether it's worth retrying download that failed with specific [error].
     * A download canceled by the user is not retried when the request is cancelable.
     */
    private fun isRetryableError(request: DownloadRequest, error: Throwable): Boolean {
        // A user cancel on a non-cancelable request falls through to the type check, and it is
        // retried if it is a DownloadManagerException.
        return if (error.toReturnCode() == ReturnCode.DOWNLOAD_CANCELED_BY_USER && request.isCancelable) {
            false
        } else {
            error is DownloadManagerException
        }
    }

    private fun Throwable.isInsufficientStorage(): Boolean = this.toReturnCode() == ReturnCode.DOWNLOAD_INSUFFICIENT_STORAGE

    private fun scheduleNextCleanup(maxAgeMillis: Long?) {
        // A null, zero or negative max age returns here, and no cleanup is scheduled.
        val nextCleanupDelayMillis = maxAgeMillis
                ?.takeIf { it > 0 }
                ?: return

        val now = DateFormatters.currentDate()

        // For example, a maxAgeMillis of 3_600_000 gives now plus one hour plus one minute, in
        // epoch milliseconds.
        val nextCleanupTime = now
                .plusDuration(nextCleanupDelayMillis.toDuration(unit = DurationUnit.MILLISECONDS))
                .plusDuration(1.toDuration(unit = DurationUnit.MINUTES))
                .time

        engine.scheduleFilesCleanup(nextCleanupTime)
    }

    companion object {
        private val maxAge = 7.toDuration(unit = DurationUnit.DAYS)
    }
}
