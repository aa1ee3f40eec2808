package com.valsaro.pr.adapt.messaging

/**
 * Callers call fetchMessage from a coroutine and must handle a null result.
 */
interface MessageSource {
    /**
     * Suspending call; the result is the message, or null when none could be fetched.
     */
    suspend fun fetchMessage(): String?
}
