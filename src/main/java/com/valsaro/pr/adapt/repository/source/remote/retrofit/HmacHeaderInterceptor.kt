/*
 * Adds an HMAC header to each outgoing OkHttp request, then passes the request down the chain. The
 * hash comes from running either the request body bytes or a small JSON built from the token and
 * timestamp headers through the injected output-stream transform, then hex-encoding the result. A
 * request with no body that lacks either header goes through unsigned.
 */
package com.valsaro.pr.adapt.repository.source.remote.retrofit

import app.cache.IoTransform
import app.network.encodeString
import app.network.rebuild
import app.network.requestBodyBytes
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.io.OutputStream

@OptIn(ExperimentalStdlibApi::class)
internal class HmacHeaderInterceptor(private val hashingTransformer: IoTransform<OutputStream>) : Interceptor {

    private fun calculateHash(value: String): String =
        value.encodeString(hashingTransformer::transform).toHexString()

    private fun calculateHash(body: RequestBody): String =
        body.requestBodyBytes(hashingTransformer::transform).toHexString()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val body = request.body
        val token = request.header(HEADER_TOKEN)
        val timestamp = request.header(HEADER_TIMESTAMP)
        // A body takes precedence, so on a request with a body, the token and timestamp headers
        // play no part in the signature.
        if (body != null) {
            request = request.rebuild { header(HEADER_HMAC, calculateHash(body)) }
        } else if (token != null && timestamp != null) {
            // Requests without a body are signed over their token and timestamp headers
            val tokenJson = """{"token":"%s","timestamp":"%s"}"""
                .format(token, timestamp)
            request = request.rebuild { header(HEADER_HMAC, calculateHash(tokenJson)) }
        }
        return chain.proceed(request)
    }

    private companion object {
        const val HEADER_HMAC = "X_ADaPt_HMAC"
        const val HEADER_TOKEN = "X_ADaPt_Token"
        const val HEADER_TIMESTAMP = "X_ADaPt_Timestamp"
    }
}
