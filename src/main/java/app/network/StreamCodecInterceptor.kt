/*
 * Wraps each call so that an outgoing request body passes through the encoder and a successful
 * response body through the decoder. Requests without a body, failed responses and responses
 * without a body go through untouched.
 */
package app.network

import app.cache.IoTransform
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.InputStream
import java.io.OutputStream

internal class StreamCodecInterceptor(
        private val encoder: IoTransform<@JvmSuppressWildcards OutputStream>,
        private val decoder: IoTransform<@JvmSuppressWildcards InputStream>
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain
                .request()
                .let { request ->
                    val requestBody = request.body
                    when (requestBody) {
                        // Requests without a body, such as a typical GET, are forwarded unchanged.
                        null -> request
                        else -> request.newBuilder().method(request.method, encodeRequestBody(requestBody)).build()
                    }
                })
        // Error responses keep their body undecoded, and a successful response with a null body is
        // returned as it is.
        return response.takeIf { it.isSuccessful }
                ?.body
                ?.let {
                    val withDecodedBody = decodeResponseBody(it)
                    response.newBuilder().body(withDecodedBody).build()
                } ?: response
    }

    private fun encodeRequestBody(requestBody: RequestBody) = requestBody.transformRequestBody { encoder.transform(it) }
    private fun decodeResponseBody(responseBody: ResponseBody) = responseBody.transformResponseBody { decoder.transform(it) }
}
