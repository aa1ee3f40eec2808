/*
 * Holds an immutable snapshot of an optional Android Network and its optional NetworkCapabilities,
 * and answers capability queries against it. Each query treats missing capabilities as a negative
 * answer. Equality and hashCode use both fields, so two snapshots of the same network with
 * different capabilities are not equal.
 */
package app.connectivity

import android.net.Network
import android.net.NetworkCapabilities

internal class NetworkState(
    private val network: Network? = null,
    private val capabilities: NetworkCapabilities? = null
) {

    fun getNetwork(): Network? {
        return network
    }

    fun getCapabilities(): NetworkCapabilities? {
        return capabilities
    }

    fun hasCapabilities(): Boolean {
        return capabilities != null
    }

    fun hasInternet(): Boolean {
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * transportInfo is passed straight to NetworkCapabilities.hasTransport, so it expects a
     * TRANSPORT_ constant; null capabilities give false.
     */
    fun hasTransport(transportInfo: Int): Boolean {
        return capabilities?.hasTransport(transportInfo) == true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is NetworkState) return false

        when {
            network != other.network -> return false
            capabilities != other.capabilities -> return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = network?.hashCode() ?: 0
        result = 31 * result + (capabilities?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkState(network=$network, capabilities=$capabilities)"
    }
}
