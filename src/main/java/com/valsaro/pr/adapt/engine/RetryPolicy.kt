package com.valsaro.pr.adapt.engine

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import result.ResultCode

/**
 * A fun interface, so a policy can be written as a lambda, as NEVER is.
 */
fun interface RetryPolicy {
  /**
   * Check a work result should retry
   *
   * @param attempt Current running attempt
   * @param error The error the work failed with
   * @return True if the work should run another attempt
   */
  fun shouldRetry(attempt: Int, error: ResultCode): Boolean

  companion object FACTORY {
    /**
     * Never retries the work. No matter the error or the attempt.
     *
     * @return [RetryPolicy] that never retries
     */
    val NEVER: RetryPolicy = RetryPolicy { _, _ -> false }

    /**
     * Retry requests to refresh AUTH status. Should only be called once.
     * Retry requests if a network error is found.
     * Retry if a temporal error is found and the maximum retries has not been reached.
     *
     * @return [RetryPolicy] that retries up to [maxAttempts] times
     */
    fun retryUpTo(maxAttempts: Int): RetryPolicy = RetryPolicy { attempt, error ->
      when (error) {
        // minOf caps this at one retry, and gives none when maxAttempts is zero or less.
        SyncError.UNAUTHORIZED -> attempt < minOf(1, maxAttempts)
        // These get one retry no matter what maxAttempts is.
        ReturnCode.AUTH_NO_TEL_IDS,
        ReturnCode.AUTH_INVALID_SIM -> attempt < 1
        // Only these errors use the full maxAttempts; with attempt counted from zero, maxAttempts
        // 3 allows attempts 0, 1 and 2 to retry.
        SyncError.NETWORK_ERROR,
        ReturnCode.OTP_AWAIT_TIMEOUT -> attempt < maxAttempts
        // One retry only.
        SyncError.LOCAL_ERROR,
        SyncError.INTERNAL -> attempt < 1
        else -> false
      }
    }

    /** The policy a work gets when it names none: it never retries. */
    fun default(): RetryPolicy = NEVER

    /** Retries as [retryUpTo] does, with [retries] as the maximum attempts. */
    fun withRetries(retries: Int): RetryPolicy = retryUpTo(retries)

    /** Retries as [retryUpTo] does, with [maxAttempts] as the maximum attempts. */
    fun create(maxAttempts: Int): RetryPolicy = retryUpTo(maxAttempts)
  }
}
