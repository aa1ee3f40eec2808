package repository

import com.valsaro.pr.adapt.AdaptState

/**
 * What one cloud call runs with: the worker's attempt count and limit, the network retry count
 * from the settings, and the auth token once it is fetched. Workers start from
 * CloudContext(attempt, maxAttempts) and add the rest with copy().
 */
data class CloudContext(
    val attempt: Int = 0,
    val maxAttempts: Int = 0,
    val adaptState: AdaptState? = null,
    val networkRetry: Int = 0,
    val authToken: String? = null,
) {
    /** The auth token, as the web services send it. */
    val token: String? get() = authToken

    /** The auth token, under the name the instruction services read. */
    val identifier: String? get() = authToken

    /** How often a failed network call is retried: the settings' network retry count. */
    val retryCount: Int get() = networkRetry
}
