/*
 * Wraps an output stream in a MacOutputStream that uses an HMAC from macProvider, and rethrows any
 * setup failure as an IOException.
 */
package com.valsaro.pr.adapt.repository.source.crypto

import errors.throwAs
import app.stream.crypto.MacOutputStream
import app.cache.IoTransform
import java.io.IOException
import java.io.OutputStream

internal class MacEncryptingTransformer(private val macProvider: MacProvider): IoTransform<OutputStream> {

    @Throws(IOException::class)
    override fun transform(input: OutputStream): OutputStream =
            throwAs(::IOException) { MacOutputStream(input, macProvider.createMac()) }
}
