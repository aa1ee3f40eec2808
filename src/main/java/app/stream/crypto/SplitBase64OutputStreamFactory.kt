/*
 * Wraps an output stream in a Base64 encoder that counts the plain bytes written and ends the
 * encoding once the count passes the next split point. Each transformed stream copies the split
 * points and consumes them in order as they are crossed. An array write that would pass the next
 * point falls back to FilterOutputStream's byte-by-byte path, which checks the limit per byte.
 * Other array writes go to the encoder in one call.
 */
package app.stream.crypto

import android.util.Base64
import android.util.Base64OutputStream
import app.cache.IoTransform
import java.io.FilterOutputStream
import java.io.OutputStream

internal class SplitBase64OutputStreamFactory(
    private val base64Flags: Int,
    vararg splitPoints: Int
) : IoTransform<OutputStream> {

    /**
     * Copied for each stream, because writes consume split points from the front as each limit is crossed.
     */
    private val splitPoints = splitPoints.toMutableList()

    private inner class SplitLimitOutputStream(
        private val plainOut: OutputStream,
        b64Out: Base64OutputStream
    ) : FilterOutputStream(b64Out) {

        private var written = 0

        private val splitPoints = this@SplitBase64OutputStreamFactory.splitPoints.toMutableList()

        private fun closeIfExceeded(count: Int) : Unit {
            if (exceedsLimit(count, true)) {
                out.close()
            }
        }

        // True when the next split point lies before count; with consume set, that split point is dropped
        private fun exceedsLimit(count: Int, consume: Boolean) : Boolean {
            val splitPoint = splitPoints.firstOrNull()
            return (splitPoint != null && splitPoint < count).also {
                if (it && consume) {
                    splitPoints.removeFirst()
                }
            }
        }

        // The encoder was built with NO_CLOSE, so closing it finishes the Base64 output but leaves
        // the target open. plainOut is then closed explicitly.
        override fun close() {
            super.close()
            plainOut.close()
        }

        override fun write(b: Int) {
            // The pre-increment counts this byte. With split point 3, the fourth byte makes
            // written 4, which is past 3, so the point is dropped and the encoder closed.
            closeIfExceeded(++written)
            super.write(b)
        }

        override fun write(b: ByteArray, off: Int, len: Int) {
            // Empty or negative lengths write nothing and skip the limit check.
            if (len <= 0) {
                return
            }
            // This only peeks, so the per-byte path is left to drop the point where it is actually
            // crossed. For example, written 2, len 5 and split 3 give 7, which is past 3, so the
            // five bytes go one at a time.
            if (exceedsLimit(written + len, false)) {
                super.write(b, off, len)
            }
            else {
                written += len
                out.write(b, off, len)
            }
        }

    }

    override fun transform(input: OutputStream): OutputStream {
        return SplitLimitOutputStream(input, Base64OutputStream(input, base64Flags or Base64.NO_CLOSE))
    }


}
