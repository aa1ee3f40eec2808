package okhttp3

import java.net.InetSocketAddress
import java.net.Proxy

/**
 * A specific route a connection may be made on.
 */
class C_2(
        private val address: Address,
        private val proxy: Proxy,
        private val socketAddress: InetSocketAddress
) {
    /**
     * Returns the address this route connects to.
     */
    fun a(): Address = address

    /**
     * Returns the [Proxy] of this route. Never null.
     */
    fun b(): Proxy = proxy

    /**
     * Returns true if the address has [Address.proxy] set and this route goes through an HTTP proxy.
     */
    fun c(): Boolean = address.proxy != null && proxy.type() == Proxy.Type.HTTP

    /**
     * Returns the route's socket address. Never null.
     */
    fun d(): InetSocketAddress = socketAddress

    /**
     * Two routes are equal only when the address, proxy and socket address all match.
     */
    override fun equals(other: Any?): Boolean {
        return other is C_2 &&
                other.address == address &&
                other.proxy == proxy &&
                other.socketAddress == socketAddress
    }

    /**
     * Combines the same three fields as equals with the 17/31 scheme, so equal routes always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only the socket address, so routes that differ in proxy or address can print the
        // same.
        return "Route{$socketAddress}"
    }

}
