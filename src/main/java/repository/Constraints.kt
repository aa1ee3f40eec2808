package repository

/**
 * Network conditions a cloud call waits for. networkType 0 is cellular (RAN, roaming only if
 * allowed), 1 is Wi-Fi, any other value any connection; retryCount is how often the call may be
 * retried.
 */
data class Constraints @JvmOverloads constructor(
    val networkType: Int = -1,
    val isRoamingAllowed: Boolean = true,
    val retryCount: Int = 0,
) {
    /** The network type, as NetworkExecutorRouter and RanNetworkExecutor read it. */
    fun networkType(): Int = networkType

    /**
     * DEFAULT holds every default value: any connection (-1), roaming allowed and no retries.
     */
    companion object {
        /** Any connection. */
        @JvmField
        val DEFAULT = Constraints()
    }
}
