package com.valsaro.pr.adapt.data.source.remote.net

import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import repository.Constraints
import repository.RepositoryTask

/**
 * Runs [block] through the router as one request of the given network type (0: RAN only, any other
 * value: any network), so it waits for that connectivity like the repositories' calls do.
 */
suspend fun <T : Any> NetworkExecutorRouter.executeSynchronized(
    networkType: Int,
    attempt: Int,
    block: suspend () -> T
): T = route(RepositoryTask { rxSingle { block() } }, attempt, Constraints(networkType = networkType)).await()
