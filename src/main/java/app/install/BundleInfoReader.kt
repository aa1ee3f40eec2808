package app.install

import android.content.Context
import android.content.pm.PackageInfo
import app.services.AppServices
import com.valsaro.pr.adapt.appmanager.reader.InvalidZipContentException
import io.streams.ensureParentDirs as createParentDirs
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import logging.Logger

/**
 * Responsible for extracting BUNDLE archive information.
 *
 * The BUNDLE contains one or more APK archives
 *
 * @param zipReader Utility for zip archives operations
 */
class BundleInfoReader(private val zipReader: ZipExtractor) {

    /**
     * Reads bundle information
     *
     * @param context Android context
     * @param archiveFile bundle archive file (see [PackageInstaller])
     */
    @Throws(IOException::class)
    fun readBundleInfo(context: Context, archiveFile: File): PackageInfo {
        // Tries names "<archive>.0" through "<archive>.99" and keeps the first directory that
        // mkdirs actually creates, so a leftover or concurrent directory is never reused.
        val destinationRoot = context.cacheDir
        val destinationDirectory = (0..99).asSequence()
            .map { File(destinationRoot, archiveFile.name + "." + it) }
            .firstOrNull { it.mkdirs() }
            ?: throw IOException("Cannot create bundle output directory under=${destinationRoot}")

        // The finally removes the extracted files on every path, including when no package info is
        // found and an exception is thrown.
        try {
            // The first pass extracts only APKs whose file name contains "master" or "base",
            // case-insensitively; a name like "Base-master.APK" matches.
            return extractAndRead(context, archiveFile, destinationDirectory) {
                it.matchesPattern(".*(master|base).*\\.apk")
            } ?: run {
                // The fallback re-extracts every APK into the same directory and returns the first
                // one that yields package info.
                Logger.debug(TAG, "Master APK not found, reading all APKs")
                extractAndRead(context, archiveFile, destinationDirectory) {
                    it.matchesPattern(".*\\.apk")
                }
            } ?: throw InvalidZipContentException("Cannot retrieve package info from bundle")
        } finally {
            destinationDirectory.deleteRecursively()
        }
    }

    /**
     * Extracts files from zip archive (into a specified output directory) and collects package information
     * from discovered valid android packages
     *
     * @param context Android context
     * @param archiveFile bundle archive file (see [PackageInstaller])
     * @param outputDirectory directory in which extracted entries should be placed
     * @param extractionFilter filter to be applied to given zip entry
     */
    @Throws(IOException::class)
    private fun extractAndRead(
        context: Context,
        archiveFile: File,
        outputDirectory: File,
        extractionFilter: (ZipEntry) -> Boolean
    ): PackageInfo? {
        // extract files from zip
        return zipReader.readZipFile(archiveFile, { _, name, stream ->
            val outputFile = File(outputDirectory, name)
            // reject entries that would be written outside the output directory
            if (!outputFile.canonicalPath.startsWith(outputDirectory.canonicalPath + File.separator)) {
                // An entry such as "../x.apk" resolves outside the output directory and aborts the
                // whole read.
                throw InvalidZipContentException("Invalid zip entry name=$name")
            }
            // The copied byte count becomes the reader's return value.
            copyToFile(stream, outputFile)
        }, extractionFilter)
            // read package info of extracted apk files
            .map { readApkInfo(context, File(outputDirectory, it.name)) }
            .firstOrNull { it != null }
    }

    /**
     * Reads apk information
     * @param context Android context
     * @param archiveFile apk archive file (see [PackageInstaller])
     */
    private fun readApkInfo(context: Context, archiveFile: File): PackageInfo? =
        AppServices.getPackageManagerCompat(context).getPackageArchiveInfo(archiveFile.absolutePath, 0)

    /**
     * Checks if given zip entry is a file with a name that matches given pattern
     */
    private fun ZipEntry.matchesPattern(namePattern: String) = !isDirectory &&
            File(name).name.matches(Regex(namePattern, RegexOption.IGNORE_CASE))

    /**
     * Copies input stream to output file
     * @param inputStream input stream
     * @param outputFile output file
     */
    private fun copyToFile(inputStream: InputStream, outputFile: File) =
        if (outputFile.createParentDirs())
            /**
             * An existing file from the first pass is overwritten when the fallback extracts it
             * again.
             */
            FileOutputStream(outputFile).use { inputStream.copyTo(it) }
        else
            throw IOException("Failed to create parent path for '$outputFile'")

    private companion object {
        private val TAG = Logger.tagFor("BundleInfoReader")
    }
}
