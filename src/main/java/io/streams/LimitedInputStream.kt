package io.streams

import java.io.FilterInputStream
import java.io.InputStream

/**
 * Reads at most [limit] bytes of [input]; closing it closes [input] only when [closeUnderlying].
 */
class LimitedInputStream @JvmOverloads constructor(
    input: InputStream,
    limit: Long,
    private val closeUnderlying: Boolean = true
) : FilterInputStream(input) {

    private var left = limit

    override fun read(): Int {
        if (left <= 0) return -1
        val b = super.read()
        if (b != -1) left--
        return b
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (left <= 0) return -1
        // The request is cut to what is left. For example, with 10 bytes left and len 4096, at
        // most 10 bytes are read.
        val n = super.read(b, off, minOf(len.toLong(), left).toInt())
        if (n > 0) left -= n
        return n
    }

    override fun skip(n: Long): Long {
        val skipped = super.skip(minOf(n, left))
        left -= skipped
        return skipped
    }

    override fun available(): Int = minOf(super.available().toLong(), left).toInt()

    /**
     * Marking is refused because reset would not restore the count of bytes left.
     */
    override fun markSupported(): Boolean = false

    override fun close() {
        if (closeUnderlying) super.close()
    }
}
