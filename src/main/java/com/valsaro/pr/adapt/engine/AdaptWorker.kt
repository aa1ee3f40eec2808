package com.valsaro.pr.adapt.engine

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.logging.EventLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import logging.Logger
import repository.CloudContext

/**
 * Base WorkManager worker with structured logging and retry-aware error handling.
 *
 * Extends [CoroutineWorker] and centralises logging of worker lifecycle
 * (start, completion, failure) together with retry policy resolution.
 * Subclasses implement [execute] for the actual work.
 */
abstract class AdaptWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

  /* ---------------------------------------------------------------------- */
  /* Public contract                                                         */
  /* ---------------------------------------------------------------------- */

  /** Returns the simple name of this worker. */
  protected abstract val workerName: String

  /** Core work implementation. */
  abstract suspend fun execute(context: CloudContext): Result

  /** Resolves the maximum number of run attempts. */
  protected open fun getMaxAttempts(cloudContext: CloudContext): Int = cloudContext.maxAttempts

  /** Returns a failure or retry result depending on the attempt count. */
  protected open fun resolveFailure(e: Throwable, cloudContext: CloudContext): Result {
    // The limit comes from the overridable getMaxAttempts, so subclasses can raise or lower it
    // without changing the logic here.
    val maxAttempts = getMaxAttempts(cloudContext)
    Logger.warn(
        tag,
        "[$workerName] Operation attempt=${runAttemptCount}/$maxAttempts failed, error=$e"
    )
    // runAttemptCount starts at 0, so with maxAttempts = 3, failed runs 0, 1 and 2 retry and run 3
    // fails. With no RETRIES input the limit is 0, and the first failure is final.
    return if (runAttemptCount >= maxAttempts) Result.failure() else Result.retry()
  }

  /** Loads or enriches the [CloudContext] before execution. */
  protected open suspend fun loadContext(context: CloudContext): CloudContext = context

  override suspend fun doWork(): Result {
    // This runs outside the try, so an exception from loadContext skips the failure log and retry
    // policy and leaves doWork directly.
    val ctx = loadContext(createCloudContext())
    return try {
      logStart(ctx)
      // The IllegalStateException from check is caught by the Exception branch below. There
      // runAttemptCount > max also makes resolveFailure return failure.
      checkRunAttempts(ctx)
      val result = execute(ctx)
      reportSuccess(ctx, result)
      result
    } catch (throwable: TimeoutCancellationException) {
      // Timeouts count as ordinary failed attempts; other cancellations propagate.
      resolveFailure(throwable, ctx)
    } catch (throwable: CancellationException) {
      // The timeout branch must stay above this one, because TimeoutCancellationException is
      // itself a CancellationException and would otherwise be rethrown.
      throw throwable
    } catch (throwable: Exception) {
      reportFailure(ctx, throwable)
      resolveFailure(throwable, ctx)
    }
  }

  /* ---------------------------------------------------------------------- */
  /* Internal helpers                                                        */
  /* ---------------------------------------------------------------------- */

  private fun createCloudContext(): CloudContext =
      CloudContext(attempt = runAttemptCount, maxAttempts = inputData.getInt("RETRIES", 0))

  /**
   * Example: "{id/hash} [   Processing 'Name' state START (0/3)    ]". The hash tells apart
   * instances that share a work id.
   */
  private fun buildLogMessage(context: CloudContext, suffix: String): String = buildString {
      append("{")
      append(id)
      append("/")
      append(hashCode())
      append("} [   Processing '")
      append(workerName)
      append("' state ")
      append(suffix)
      append(" (")
      append(context.attempt)
      append("/")
      append(getMaxAttempts(context))
      append(")    ]")
    }

  private fun reportSuccess(context: CloudContext, result: Result) {
    Logger.info(tag, "${buildLogMessage(context, "COMPLETED")}, Result: $result")
    EventLog.log("WORKER_END", workerName, id, result)
  }

  private fun reportFailure(context: CloudContext, throwable: Throwable) {
    Logger.error(tag, "${buildLogMessage(context, "FAILED")}, Reason=", throwable)
    EventLog.log("WORKER_END", workerName, id, throwable)
  }

  private fun logStart(context: CloudContext) {
    Logger.info(tag, "${buildLogMessage(context, "START")}, Input: $inputData")
    EventLog.log("WORKER_START", workerName, id, inputData)
  }

  private fun checkRunAttempts(context: CloudContext) {
    val maxRetryAttempts = getMaxAttempts(context)
    val overMaxAttempts = runAttemptCount > maxRetryAttempts
    check(!overMaxAttempts) { "Invalid run attempts: $runAttemptCount/$maxRetryAttempts" }
  }

  companion object {
    /**
     * A single tag is shared by every subclass, so the worker name inside the message is what
     * tells them apart.
     */
    private val tag = Logger.tag("AdaptWorker")
  }
}
