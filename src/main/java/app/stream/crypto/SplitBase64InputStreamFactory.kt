/*
 * Decodes Base64 input made of consecutive, separately encoded segments. Each split point caps one
 * decoder at that many encoded bytes of the shared source, and a final decoder takes whatever
 * remains. SequenceInputStream reads the decoders in order.
 */
package app.stream.crypto

import android.util.Base64InputStream
import app.cache.IoTransform
import io.streams.LimitedInputStream
import java.io.InputStream
import java.io.SequenceInputStream
import java.util.Collections

internal class SplitBase64InputStreamFactory(
    private val base64Flags: Int,
    vararg splitPoints: Int
) : IoTransform<InputStream> {

    private val splitPoints = splitPoints

    private fun splitStream(stream: InputStream, limit: Int): InputStream {
        val limitedStream = LimitedInputStream(stream, limit.toLong(), false)
        return Base64InputStream(limitedStream, base64Flags)
    }

    override fun transform(input: InputStream): InputStream {
        // With split points 24 and 8, the first decoder reads encoded bytes 0 to 23, the second
        // reads 24 to 31, and the last reads from 32 on.
        val streams = splitPoints.mapTo(mutableListOf()) { splitStream(input, it) }
        streams += Base64InputStream(input, base64Flags)
        return SequenceInputStream(Collections.enumeration(streams))
    }

}
