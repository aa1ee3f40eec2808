/*
 * Runs a suspend block through NetworkExecutorRouter with a retry constraint, converting it to an
 * Rx Single and awaiting the routed result.
 */
package com.valsaro.pr.adapt.data.source.remote.net

import io.reactivex.Maybe
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxMaybe
import repository.Constraints

/**
 * A null result makes rxMaybe complete empty, so the toSingle() in execute then fails.
 */
private fun <T> toMaybe(block: suspend () -> T): Maybe<T> = rxMaybe {
    block()
}

internal suspend fun <T> execute(
    router: NetworkExecutorRouter,
    reasonId: Int,
    retries: Int,
    block: suspend () -> T
): T = router.route(
    { toMaybe(block).toSingle() },
    reasonId,
    Constraints(retryCount = retries)
).await()
