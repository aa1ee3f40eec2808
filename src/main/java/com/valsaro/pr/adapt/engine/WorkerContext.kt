/*
 * Bundles a worker's name, retry limit and retry predicate for simpleWorkerWithContext.
 */
package com.valsaro.pr.adapt.engine

data class WorkerContext(val name: String, val retries: Int, val retryPolicy: (Throwable) -> Boolean)
