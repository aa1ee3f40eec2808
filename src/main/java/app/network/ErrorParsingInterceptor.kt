/*
 * Turns every HTTP response that is not a plain success into a RemoteRepositoryException, so later
 * code in the chain only sees successful, non-205 responses. The error body is read once: JSON
 * bodies are mapped with Gson onto the private ErrorMessage type, any other body is taken as raw
 * text, and a JSON reason string is looked up as a SyncErrorReason.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncErrorReason
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import repository.isJson
import java.io.IOException
import java.io.InputStreamReader

internal class ErrorParsingInterceptor : Interceptor {

    @Throws(IOException::class)
    @Suppress("BlockingMethodInNonBlockingContext")
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        when {
            // A 205 passes OkHttp's 200..299 success check but is still treated as an error here.
            response.isSuccessful && response.code != 205 -> return response
            else -> {
                // A missing body or a failed parse gives null, so the exception message falls back
                // to the HTTP status message of the response.
                val error = response.body?.parseError()
                throw RemoteRepositoryException(
                        errorCode = response.code,
                        reason = error?.reason?.let { SyncErrorReason.findByReasonCode(it) },
                        message = error?.message ?: response.message
                )
            }
        }
    }

    private fun ResponseBody.parseError(): ErrorMessage? {
        return if (contentType()?.isJson == true) {
            parseErrorBody()
        } else {
            fallbackError()
        }
    }

    /**
     * Gson can return null for an empty body, and any exception while reading or parsing is logged
     * and also becomes null.
     */
    private fun ResponseBody.parseErrorBody() = runCatching {
        InputStreamReader(byteStream(), Charsets.UTF_8).use { stream ->
            Gson().fromJson(stream, ErrorMessage::class.java)
        }
    }.onFailure {
        Logger.warn(TAG, "Response error parsing error=$it")
    }.getOrNull()

    /**
     * A blank text body gives an ErrorMessage with a null message, so the status message is used
     * instead.
     */
    private fun ResponseBody.fallbackError() = runCatching {
        ErrorMessage(
                message = string().takeIf { it.isNotBlank() }
        )
    }.onFailure {
        Logger.warn(TAG, "Response error parsing error=$it")
    }.getOrNull()

    private data class ErrorMessage(
            @SerializedName("message") val message: String? = null,
            @SerializedName("reason") val reason: String? = null
    )

    private companion object {
        private val TAG = Logger.tag("ErrorParsingInterceptor")
    }
}
