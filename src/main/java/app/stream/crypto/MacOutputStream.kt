/*
 * Produces only a MAC tag over the bytes passed through it. Single-byte and array writes both go
 * to Mac.update and never reach the wrapped stream. close finalizes the Mac, writes the tag,
 * flushes and then closes the output.
 */
package app.stream.crypto

import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import javax.crypto.Mac
import logging.Logger

// Written data only feeds the MAC; the MAC itself is written to the output on close
internal class MacOutputStream(private val output: OutputStream, private val mac: Mac) : FilterOutputStream(output) {

    private val oneByte = ByteArray(1)

    override fun close() {
        val finalizedMac = mac.doFinal()
        out.write(finalizedMac)
        try {
            out.flush()
        } catch (e: IOException) {
            Logger.log(TAG, "Flushing error", e)
        }
        out.close()
    }

    override fun flush() {
        output.flush()
    }

    override fun write (b: Int) {
        // The shared one-byte buffer lets single bytes use the same array update as bulk writes
        // without allocating each call.
        oneByte[0] = b.toByte()
        mac.update(oneByte, 0, 1)
    }

    override fun write(b: ByteArray) {
        this.write(b, 0, b.size)
    }

    override fun write (b: ByteArray, off: Int, len: Int) {
        mac.update(b, off, len)
    }

    companion object {
        private val TAG = Logger.tag("MacOutputStream")
    }

}
