package hashing

import java.security.MessageDigest

/**
 * Text hashing for change detection (PackagesAnalyticsCollector's package hash).
 */
object HashUtils {

    /**
     * The hex MD5 of the text's UTF-8 bytes. The code leaves the algorithm unknown: MD5 hex as the
     * project's other content hash (File.md5 in io.streams.DirectoryUtils) gives it.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).toHexString()
}
