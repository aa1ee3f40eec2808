package repository

import kotlin.reflect.KClass

/**
 * Makes the web-service clients of one [CloudServer]. Plain clients send JSON as is; HMAC clients
 * sign requests and AES-encrypt bodies with the device key; encrypted clients encrypt requests
 * with the server's public key and decrypt responses with the device key.
 */
interface CloudApiFactory {

    /**
     * The KClass helpers below reach these three through service.java.
     */
    fun <T> createEncrypted(gateway: CloudServer, key: ByteArray, serviceClass: Class<T>): ServiceBuilder<T>

    fun <T> createPlain(gateway: CloudServer, serviceClass: Class<T>): ServiceBuilder<T>

    fun <T> createHmac(gateway: CloudServer, key: ByteArray, serviceClass: Class<T>): ServiceBuilder<T>

    /** An HMAC client for the service (ping, settings, TEMP_ID, metadata report). */
    fun <S : Any> create(baseUrl: CloudServer, token: ByteArray, service: KClass<S>): S =
        createHmac(baseUrl, token, service.java).create()

    /** A plain client for the service. */
    fun <S : Any> createService(server: CloudServer, service: KClass<S>): S =
        createPlain(server, service.java).create()

    /** An encrypted client for the service. */
    fun <S : Any> createSecureService(secureOrigin: CloudServer, apiKey: ByteArray, service: KClass<S>): S =
        createEncrypted(secureOrigin, apiKey, service.java).create()

    /**
     * Builds one client; every call builds a new one.
     */
    interface ServiceBuilder<S> {
        // Implementations must return a new client on every call. Callers that want reuse keep the
        // result.
        fun create(): S

        // This is an alias of create(), so get() also builds a new client each time rather than
        // returning a cached one.
        fun get(): S = create()
    }
}
