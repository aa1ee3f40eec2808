/*
 * Measures device-wide traffic by reading the total sent and received byte counters, waiting, then
 * reading them again and summing both differences.
 */
package com.valsaro.pr.adapt.network

import android.net.TrafficStats
import kotlinx.coroutines.delay
import kotlin.time.Duration

open class TrafficStatsCollector {

    /** Returns the total bytes sent and received during [delay], or null if traffic stats are unsupported. */
    suspend fun collect(delay: Duration): Long? {
        val startingTx = TrafficStats.getTotalTxBytes()
        val startingRx = TrafficStats.getTotalRxBytes()

        // If either counter returns the unsupported sentinel, the method returns null at once,
        // without waiting.
        if (startingTx == TrafficStats.UNSUPPORTED.toLong() ||
            startingRx == TrafficStats.UNSUPPORTED.toLong()
        ) {
            return null
        }

        delay(delay)

        val endingTx = TrafficStats.getTotalTxBytes()
        val endingRx = TrafficStats.getTotalRxBytes()

        val bytesTransmitted = endingTx - startingTx
        val bytesReceived = endingRx - startingRx

        // For example, 1,000 bytes sent plus 4,000 received gives 5,000.
        return bytesTransmitted + bytesReceived
    }
}
