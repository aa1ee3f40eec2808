/*
 * Reads the IV from ivInput and builds the decrypting stream from it, lazily, when the wrapped
 * stream is first needed.
 */
package com.valsaro.pr.adapt.repository.source.crypto

import errors.throwAs
import io.streams.LazyWrappingInputStream
import java.io.IOException
import java.io.InputStream

internal class AesInputStream(private val ivInput: InputStream,
                              cipherInputProvider: (ByteArray) -> InputStream): LazyWrappingInputStream() {
    /**
     * readBytes reads ivInput to its end, so ivInput must hold only the IV.
     */
    private val ivBytes by lazy { ivInput.readBytes() }
    private val wrappedStream by lazy { cipherInputProvider(ivBytes) }

    /**
     * If creation fails, lazy caches nothing, so the next call tries again.
     */
    @Throws(IOException::class)
    override fun createWrappedStream(): InputStream =
            throwAs(::IOException) { wrappedStream }
}
