/*
 * Wraps OkHttp's platform SocketAdapter so that the real adapter is built lazily from the first
 * SSL socket the factory accepts. After that, the same delegate serves every later socket.
 * matchesSocket always asks the factory directly, while protocol and TLS-extension calls go
 * through selectDelegate and quietly do nothing while no delegate exists.
 */
package app.net.tls

import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter as PlatformSocketAdapter
import javax.net.ssl.SSLSocket

internal class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) :
        PlatformSocketAdapter {

    /**
     * Stays null until a matching socket arrives; it is only read and written under the lock of
     * selectDelegate.
     */
    private var delegate: PlatformSocketAdapter? = null

    // The delegate is created once, from the first socket the factory accepts.
    @Synchronized private fun selectDelegate(sslSocket: SSLSocket): PlatformSocketAdapter? {
        // A socket the factory rejects leaves the delegate null, so the next call tries again;
        // once it is set, later sockets reuse it without being matched.
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.create(sslSocket)
        }

        return delegate
    }

    override fun matchesSocket(sslSocket: SSLSocket) = socketAdapterFactory.matchesSocket(sslSocket)

    /**
     * Returns null when no delegate could be chosen for this socket.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
            selectDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configureTlsExtensions(
            sslSocket: SSLSocket,
            hostname: String?,
            protocols: List<@JvmSuppressWildcards Protocol>
    ) {
        selectDelegate(sslSocket)?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    /**
     * Always reports support, leaving the decision about which sockets are handled to
     * matchesSocket.
     */
    override fun isSupported() = true


    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun create(sslSocket: SSLSocket): PlatformSocketAdapter
    }
}
