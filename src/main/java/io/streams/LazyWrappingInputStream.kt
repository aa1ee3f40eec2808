package io.streams

import java.io.IOException
import java.io.InputStream

/**
 * An InputStream that opens the stream it reads from on first use, through [createWrappedStream].
 */
abstract class LazyWrappingInputStream : InputStream() {

    private var wrapped: InputStream? = null

    @Throws(IOException::class)
    protected abstract fun createWrappedStream(): InputStream

    @Throws(IOException::class)
    private fun stream(): InputStream =
        wrapped ?: createWrappedStream().also { wrapped = it }

    override fun read(): Int = stream().read()

    override fun read(b: ByteArray, off: Int, len: Int): Int = stream().read(b, off, len)

    override fun skip(n: Long): Long = stream().skip(n)

    override fun available(): Int = stream().available()

    override fun close() {
        // Closing before first use opens nothing, and createWrappedStream is not called.
        wrapped?.close()
    }
}
