/*
 * Fetches a public key by sending a GET through an interceptor chain and reading the response's
 * TLS peer certificates. fetchPublicKey builds the request and closes the response once
 * extractPublicKey has taken the first X.509 certificate whose subject contains the given text,
 * checked its validity period and returned its key. A non-TLS response, a certificate outside its
 * validity period, or no match all surface as IOException.
 */
package com.valsaro.pr.adapt.repository.source.remote.retrofit

import app.text.rethrowAsInstance
import okhttp3.Handshake
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.security.PublicKey
import java.security.cert.X509Certificate

internal class PublicKeyInterceptor {

    @Throws(IOException::class)
    private fun extractPublicKey(response: Response, certificateSubject: String): PublicKey {
        val handshake = response.handshake
            ?: throw IOException("Non-TLS call. Handshake data is missing")
        val certificate = findCertificate(handshake, certificateSubject)
        if (certificate != null) {
            try {
                certificate.checkValidity()
            } catch (e: Exception) {
                e.rethrowAsInstance(IOException::class.java, ::IOException)
            }
        }
        return certificate?.publicKey
            ?: throw IOException("Certificate for subject='$certificateSubject' is missing")
    }

    /**
     * The match is a substring test, so the first certificate in handshake order whose subject
     * contains the text wins.
     */
    private fun findCertificate(handshake: Handshake, certificateSubject: String): X509Certificate? =
        handshake.peerCertificates
            .filterIsInstance<X509Certificate>()
            .find { it.subjectX500Principal.name.contains(certificateSubject) }

    @Throws(IOException::class)
    fun fetchPublicKey(chain: Interceptor.Chain, uri: String, certificateSubject: String): PublicKey {
        val request = Request.Builder()
            .url(uri)
            .get()
            .build()
        return chain.proceed(request).use { extractPublicKey(it, certificateSubject) }
    }
}
