package repository

/**
 * One cloud service: its base URL, the subject of its TLS certificate (the public key for
 * encrypted requests is taken from that certificate), the network constraints its calls run
 * under, whether traffic is logged, and the timeout in milliseconds.
 */
class CloudServer(
    val baseUrl: String,
    val basePath: String,
    val constraints: Constraints,
    val isLoggingEnabled: Boolean,
    val timeout: Long,
    val settings: Settings = Settings(),
) {
    /**
     * Gateway settings: when enabled, the GGSN subscriber headers are stripped from the encrypted
     * calls (GatewayServiceClient.withConditionalInterceptor). No caller enables it.
     */
    class Settings(val isEnabled: Boolean = false)

    /** The constraints, under the name the settings source reads. */
    val endpoint: Constraints get() = constraints

    /**
     * The server secure (encrypted) services are built for: this one; the encrypted client
     * derives the https origin of its public key from [baseUrl] itself.
     */
    val secureOrigin: CloudServer get() = this
}
