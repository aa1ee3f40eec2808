/*
 * Runs repository tasks through the NetworkExecutorRouter and decides on each failure whether it
 * is final. Routing is deferred, so every subscription, including a resubscription, calls route
 * again with the attempt value read at that moment. On error, handleRetryFailure either throws
 * SyncFailedException, which marks the failure as final, or returns normally. When it returns, the
 * original failure is rethrown unchanged.
 */
package remote

import io.reactivex.Single
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.source.remote.SyncFailedException
import com.valsaro.pr.adapt.data.source.remote.net.NetworkExecutorRouter
import com.valsaro.pr.adapt.utils.toReturnCode
import logging.Logger
import repository.CloudContext
import repository.Constraints
import repository.RepositoryTask
import repository.RequestRunner

class Settings2(private val remoteExecutor: NetworkExecutorRouter) : RequestRunner {

    override fun <T> execute(task: RepositoryTask<T>, constraints: Constraints, context: CloudContext): Single<T> {
        return Single
                .defer {
                    remoteExecutor.route(task, context.attempt, constraints)
                }
                .onErrorResumeNext { failure ->
                    Single.fromCallable<T> {
                        handleRetryFailure(failure, context)
                        throw failure
                    }
                }
    }

    private companion object {
        private val TAG = Logger.tag("RemoteSandbox")
    }

    private fun handleRetryFailure(failure: Throwable, context: CloudContext) {
        Logger.warn(TAG, "Operation failed: $failure attempt(${context.attempt}/${context.maxAttempts})")
        when {
            // Only exceeding maxAttempts is final here: with maxAttempts 3, attempt 3 still goes
            // on to the return code checks and attempt 4 fails at once.
            context.attempt > context.maxAttempts -> {
                Logger.error(TAG, "Max attempts performed", failure)
                throw SyncFailedException(failure)
            }
            else -> {
                when (failure.toReturnCode()) {
                    ReturnCode.HTTP_UNAUTHORIZED -> {
                        Logger.error(TAG, "Client unauthorized", failure)
                        // Attempt 0 is let through and the original failure is rethrown; from
                        // attempt 1 on, an unauthorized response is final. AUTH_INVALID_SIM below
                        // follows the same rule.
                        if (context.attempt >= 1) {
                            throw SyncFailedException(failure)
                        }
                    }
                    ReturnCode.AUTH_INVALID_SIM -> {
                        Logger.error(TAG, "Invalid SIM", failure)
                        if (context.attempt >= 1) {
                            throw SyncFailedException(failure)
                        }
                    }
                    // These codes are final on any attempt, while every other code falls through
                    // so the original failure is rethrown.
                    ReturnCode.CLIENT_BLACKLISTED,
                    ReturnCode.HTTP_NOT_FOUND,
                    ReturnCode.AUTH_HANDSHAKE_FAILED -> throw SyncFailedException(failure)
                    else -> {
                    }
                }
            }
        }
    }
}
