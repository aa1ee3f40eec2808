/*
 * Gzips a string and Base64-encodes the compressed bytes on one line, returning the text or a
 * given fallback on failure.
 */
package com.valsaro.pr.adapt.utils

import android.util.Base64
import android.util.Base64OutputStream
import logging.Logger
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object Strings {

    private val logTag = Logger.tag("DataEncoder")

    @JvmStatic
    fun zipAndEncode(
            string: String,
            default: String? = null): String? {
        val bos = ByteArrayOutputStream()

        return try {
            // Closing the stream through use writes the gzip trailer and final Base64 padding into
            // bos, so bos is complete only after this block.
            GZIPOutputStream(Base64OutputStream(bos, Base64.NO_WRAP)).use {
                it.write(string.toByteArray())
            }
            bos.toString()
        } catch (e: Exception) {
            Logger.error(logTag, "ZipAndEncode failed", e)
            default
        }
    }
}
