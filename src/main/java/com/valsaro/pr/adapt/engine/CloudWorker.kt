package com.valsaro.pr.adapt.engine

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.logging.EventLog
import com.valsaro.pr.adapt.AdaptState
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.data.Repositories
import io.reactivex.Completable
import io.reactivex.Single
import logging.Logger
import repository.CloudContext

/**
 * Base class for Rx-based workers.
 *
 * Extends [RxWorker] and provides access to the current deployment and
 * centralised logging utilities.
 */
abstract class CloudWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {


  /* ---------------------------------------------------------------------- */
  /* Public contract                                                         */
  /* ---------------------------------------------------------------------- */

  /** the current deployment of the worker. */
  lateinit var deployment: Deployment

  /** the current repositories of the deployment. */
  protected val repositories: Repositories get() = deployment.getRepositories()

  /** the current [AdaptState] instance the worker will report to. */
  lateinit var adaptState: AdaptState

  /** Returns the sources. */
  protected abstract fun createSource(context: CloudContext): Single<Result>

  /** Returns the maximum number of run attempts. */
  protected open fun getMaxAttempts(cloudContext: CloudContext): Int = cloudContext.maxAttempts

  /** Logs the failure and returns a retry, or the failure result once attempts are exhausted. */
  protected open fun resolveError(e: Throwable, cloudContext: CloudContext): Single<Result> {
    val maxAttempts = getMaxAttempts(cloudContext)
    Logger.error(tag, "[$name] Operation attempt=${cloudContext.attempt}/$maxAttempts failed", e)
    // The logged attempt comes from the context, but the decision uses runAttemptCount. Once
    // attempts run out, failureResult decides the final outcome, which may not be a failure.
    val result = if (runAttemptCount >= maxAttempts) failureResult(e) else Result.retry()

    return Single.just(result)
  }

  /**
   * Creates the failure result based on the exception. By default, it fails, but can be overridden
   * to customize the behavior.
   *
   * @param e the error which caused the failure.
   */
  protected open fun failureResult(e: Throwable): Result {
    // The default behavior is to fail, but it can vary depending on the actual task.
    return Result.failure()
  }

  /** Provides the context the work runs with; the given one by default. */
  protected open fun justContext(cloudContext: CloudContext) = Single.just(cloudContext)

  /** A convenience method to get the simple name of the worker. */
  protected abstract val name: String

  /** Whether the start and end of the work are reported to [adaptState]. */
  protected open fun shouldReportLifecycle(): Boolean = true

  override fun onStopped() {
    // This builds a new context rather than the one from justContext, so the attempt values logged
    // here ignore any override.
    reportInterrupted(createCloudContext())
    super.onStopped()
  }

  /* ---------------------------------------------------------------------- */
  /* Internal helpers                                                        */
  /* ---------------------------------------------------------------------- */

  override fun createWork(): Single<Result> =
      Single.defer { justContext(createCloudContext()) }
          .flatMap { cloudContext ->
            Completable.fromAction { checkRunAttempts(cloudContext) }
                .andThen(createSource(cloudContext))
                .doOnSubscribe {
                  // doOnSubscribe fires when the chain is subscribed, before checkRunAttempts
                  // runs. A run rejected by the check is therefore still logged as started and
                  // reported to adaptState.
                  logStart(cloudContext)
                  if (shouldReportLifecycle()) adaptState.onWorkerStarted(javaClass, id)
                }
                .doOnError { reportFailure(cloudContext, it) }
                .doOnSuccess { reportSuccess(cloudContext, it) }
                .onErrorResumeNext { resolveError(it, cloudContext) }
                .doFinally {
                  // doFinally runs after success, after the error has been resolved, and on
                  // disposal, so every onWorkerStarted gets a matching onWorkerDone. doOnError and
                  // doOnSuccess sit before onErrorResumeNext, so a retry result is never logged as
                  // COMPLETED.
                  if (shouldReportLifecycle()) adaptState.onWorkerDone(javaClass, id)
                }
          }

  private fun describeAttempt(context: CloudContext, suffix: String): String {
    val maxAttempts = getMaxAttempts(context)
    // Example: "{id} [Processing 'Name' START (1/3)]".
    return "{$id} [Processing '$name' $suffix (${context.attempt}/$maxAttempts)]"
  }

  /**
   * A missing RETRIES value gives maxAttempts 0.
   */
  private fun createCloudContext() =
      CloudContext(attempt = runAttemptCount, maxAttempts = inputData.getInt("RETRIES", 0))

  private fun reportSuccess(context: CloudContext, result: Result) {
    Logger.info(tag, describeAttempt(context, "COMPLETED"), ", Result: ", result)
    EventLog.log("WORKER_END", name, id, result)
  }

  private fun reportFailure(context: CloudContext, throwable: Throwable) {
    Logger.warn(tag, describeAttempt(context, "FAILED"), ", Reason=", throwable)
    EventLog.log("WORKER_END", name, id, throwable)
  }

  private fun reportInterrupted(context: CloudContext) {
    Logger.warn(tag, describeAttempt(context, "INTERRUPTED"))
    EventLog.log("WORKER_END", name, id, "INTERRUPTED")
  }

  private fun logStart(context: CloudContext) {
    Logger.info(tag, describeAttempt(context, "START"), ", Input: $inputData, tags: $tags")
    EventLog.log("WORKER_START", name, id, "attempt=$runAttemptCount", "input=$inputData", "tags=$tags")
  }

  /**
   * A limit of 0 rejects every run after the first, since runAttemptCount 1 > 0. The resulting
   * error reaches resolveError, which returns failureResult.
   */
  private fun checkRunAttempts(context: CloudContext) {
    val maxRetryAttempts = getMaxAttempts(context)
    val overMaxAttempts = runAttemptCount > maxRetryAttempts
    check(!overMaxAttempts) { "Exceeded run attempts: $runAttemptCount/$maxRetryAttempts" }
  }

  private companion object {
    val tag = Logger.tag("CloudWorker")
  }
}
