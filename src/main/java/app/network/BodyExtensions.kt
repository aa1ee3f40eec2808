/*
 * Copies an OkHttp request or passes request and response bodies through caller-supplied stream
 * wrappers. Outgoing bytes are written through the wrapped stream into an in-memory okio Buffer,
 * while response bodies are wrapped as they are read.
 */
package app.network

import java.io.InputStream
import java.io.OutputStream
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.Request
import okio.Buffer
import okio.buffer
import okio.sink
import okio.source

fun Request.rebuild(block: Request.Builder.() -> Unit): Request {
    val builder = newBuilder()
    builder.block()
    return builder.build()
}

/**
 * Keeps the content type; the new body's length is the transformed byte count.
 */
fun RequestBody.transformRequestBody(block: (OutputStream) -> OutputStream): RequestBody {
    return requestBodyBytes(block).toRequestBody(contentType())
}

fun ResponseBody.transformResponseBody(block: (InputStream) -> InputStream): ResponseBody {
    val source = source()
    // An empty body skips the wrapper and keeps its reported content length.
    if (!source.exhausted()) {
        // The transformed length is not known in advance.
        val received = block(source.inputStream()).source()
        return received.buffer().asResponseBody(contentType(), -1L)
    }
    return source.asResponseBody(contentType(), contentLength())
}

fun String.encodeString(block: (OutputStream) -> OutputStream): ByteArray {
    val buffer = Buffer()
    block(buffer.outputStream()).sink().buffer().use { it.write(this.toByteArray()) }
    return buffer.readByteArray()
}

fun RequestBody.requestBodyBytes(block: (OutputStream) -> OutputStream): ByteArray {
    val buffer = Buffer()
    // Closing the sink in use flushes the wrapper before the buffer is read, so bytes it emits on
    // close are included.
    block(buffer.outputStream()).sink().buffer().use { writeTo(it) }
    return buffer.readByteArray()
}
