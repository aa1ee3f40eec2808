package repository

import app.sync.KeyStore

/**
 * Everything a cloud source is built from: the server, the runner its calls go through and the
 * store of the device key the calls are signed or encrypted with.
 */
class CloudConfig(
    val server: CloudServer,
    val requestRunner: RequestRunner,
    val key: KeyStore,
) {
    // The sources read the same three values under several names.
    val env: CloudServer get() = server
    /**
     * These are views of the same fields, not copies, so they can never drift apart.
     */
    val endpoint: CloudServer get() = server
    val baseUrl: CloudServer get() = server

    val session: RequestRunner get() = requestRunner

    /**
     * credentials, encryption and context are the same KeyStore. ReportClient uses
     * credentials.key.
     */
    val credentials: KeyStore get() = key
    val encryption: KeyStore get() = key
    val context: KeyStore get() = key
}
