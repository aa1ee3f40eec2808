/*
 * Streams the APK entries of an archive into a PackageInstaller session, each under its own split
 * name. installSplits has the ZipExtractor walk the archive, keeps only entries that matchApk
 * accepts, and writes each one with writeSplit. It then logs the name of every entry the extractor
 * returns.
 */
package com.valsaro.pr.adapt.appmanager.reader

import android.content.pm.PackageInstaller
import app.install.ZipExtractor
import logging.Logger
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry

class SplitsReader(private val zipReader: ZipExtractor) {

    companion object {
        private val TAG = Logger.tag("SplitsReader")
    }

    /**
     * Offset 0 with length -1 (size unknown) lets the whole stream be copied. fsync before the
     * stream closes flushes all bytes to the session. Returns the number of bytes copied.
     */
    private fun writeSplit(inputStream: InputStream, session: PackageInstaller.Session, sessionName: String): Long =
            session.openWrite(sessionName, 0, -1).use {
                val bytes = inputStream.copyTo(it)
                session.fsync(it)
                bytes
            }

    /**
     * Case-insensitive suffix check: base.APK passes, while a directory entry or classes.dex does
     * not.
     */
    private fun matchApk(zipEntry: ZipEntry): Boolean = when {
        zipEntry.isDirectory -> false
        zipEntry.name.endsWith(".apk", ignoreCase = true) -> true
        else -> false
    }

    @Throws(IOException::class)
    fun installSplits(archiveFile: File, session: PackageInstaller.Session, sessionName: String) {
        // Each write is named sessionName plus the index the reader receives. For example, index 0
        // of session "main" becomes main_0.
        zipReader.readZipFile(
                zipFile = archiveFile,
                reader = { i, _, inputStream ->
                    writeSplit(inputStream, session, sessionName + "_$i")
                },
                filter = ::matchApk).forEach {
            // Runs only after readZipFile returns, once for each entry in its result.
            Logger.info(TAG, "Installing split APK: ${it.name}")
        }
    }
}
