package app.install

import com.valsaro.pr.adapt.appmanager.reader.InvalidZipContentException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Indices are zero-based and checked before filtering, so a read fails at entry index 256, which
 * is the 257th entry.
 */
private const val ZIP_ENTRIES_COUNT_THRESHOLD = 255
private const val ZIP_COMPRESSION_RATIO = 20L
private const val ZIP_EXPANSION_SIZE_THRESHOLD = 2147483648L

/**
 * Contains methods for handling ZIP files
 */
open class ZipExtractor {
    companion object;

    /**
     * Utility method to read a ZIP file
     *
     * @param zipFile ZIP file to be read
     * @param reader function triggered for each matched zip entry
     */
    @Throws(IOException::class)
    open fun readZipFile(
        zipFile: File,
        reader: (Int, String, InputStream) -> Long,
        filter: (ZipEntry) -> Boolean
    ): Sequence<ZipEntry> =
        ZipFile(zipFile).use { readEntries(it, reader, filter).toList() }.asSequence()

    /**
     * Utility method to read a ZIP file
     *
     * @param zipFile ZIP file to be read
     * @param reader function triggered for each matched zip entry
     * @param entryFilter filter function to match zip entries
     */
    open fun readEntries(
        zipFile: ZipFile,
        reader: (Int, String, InputStream) -> Long,
        entryFilter: (ZipEntry) -> Boolean
    ): Sequence<ZipEntry> {
        // expansion size tracker to detect zip bombs
        var expansionSize = 0L
        // The sequence is lazy: nothing is checked or extracted until it is consumed, and
        // consuming only part of it stops the checks there.
        return zipFile.entries().iterator()
            .asSequence()
            // stops if too many entries detected. A possible zip bomb.
            .mapIndexed { index, entry ->
                if (index > ZIP_ENTRIES_COUNT_THRESHOLD) {
                    throw InvalidZipContentException("Too many zip entries (count = $index)! Possible zip bomb detected.")
                }
                entry
            }
            .filter(entryFilter)
            .mapIndexed { index, entry ->
                // stops if single entry has unexpected zip compression ratio. A possible zip bomb.
                val compressionRatio = entry.size.div(entry.compressedSize.coerceAtLeast(1))
                if (compressionRatio > ZIP_COMPRESSION_RATIO) {
                    val message = "Unexpected zip compression ratio=$compressionRatio for " +
                            "entry=${entry.name}! Possible zip bomb detected."
                    throw InvalidZipContentException(message)
                }
                // The total counts only filtered entries, and only as far as the sequence has been
                // consumed.
                expansionSize += entry.size
                // stops if zip expansion size exceeds threshold. A possible zip bomb.
                if (expansionSize > ZIP_EXPANSION_SIZE_THRESHOLD) {
                    throw InvalidZipContentException("Maximum expansion size exceeded! Possible zip bomb detected.")
                }

                // The index passed to reader counts filtered entries only, starting at 0.
                zipFile.getInputStream(entry).use { inputStream ->
                    reader(index, entry.name, inputStream)
                }

                entry
            }
    }
}
