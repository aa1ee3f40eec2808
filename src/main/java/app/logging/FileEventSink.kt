/*
 * Writes events to size-rotated files through a java.util.logging FileHandler and reads all
 * rotated files back as one string. The handler is created lazily on the first log call.
 * getContent scans the directory on its own, so it returns earlier files even when nothing has
 * been logged in this process. Both public methods are synchronized on the instance.
 */
package app.logging

import com.valsaro.pr.adapt.utils.VersionComparator
import io.streams.DirectoryUtils
import io.streams.FileFilters
import io.streams.FileSystem
import app.util.date.dateFromMillis
import app.util.date.formatTime
import logging.Log
import pathutils.PathUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Comparator
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

class FileEventSink(
    private val logDir: File,
    private val version: String,
    private val sizeLimit: Int = 262144,
    private val fileCount: Int = 5,
    private val filesystem: FileSystem = FileSystem()
) : Logger {

    companion object {
        private val TAG = Log.tag("LogFileHandler")
    }

    /**
     * If directory creation or FileHandler setup fails, the error is logged once and null is
     * cached, so every later log call does nothing.
     */
    private val handler by lazy {
        runCatching { createFileHandler() }
            .onFailure {
                Log.error(TAG, "EventLog init error=$it")
            }
            .getOrNull()
    }

    @Synchronized
    override fun getContent(): String {
        val versionComparator = VersionComparator.versionComparator<String>()

        val resultBaos = ByteArrayOutputStream()

        // The required numeric suffix matches generation files such as events.log.0 and skips the
        // bare events.log name.
        val filter = FileFilters.all(
            listOf(
                FileFilters.filesOnly(filesystem),
                FileFilters.nameMatches(Regex("events.log(\\.(\\d+))+"))
            )
        )

        try {
            val filesSorted = logDir.listFiles(filter)
                ?.sortedWith { file1, file2 -> compareFileVersions(versionComparator, file1, file2) }

            filesSorted?.forEach { f -> DirectoryUtils.copyToStream(f, resultBaos) }

        } catch (err: Exception) {
            Log.error(TAG, "Failed to retrieve event log content from file, e=$err")
        }

        return resultBaos.toString()
    }

    @Synchronized
    override fun log(event: String, vararg args: Any?) {
        // Each argument is appended after a semicolon, so log("start", 3, null) publishes
        // "start;3;null". The formatter then adds the time and version in front of it.
        handler?.publish(LogRecord(Level.ALL, event + args.joinToString("") { ";$it" }))
    }

    @Throws(IOException::class)
    private fun createFileHandler(): Handler {
        if (!logDir.exists() && !logDir.mkdirs()) {
            throw IOException("Failed to initialize log files")
        }
        // With append set, earlier files are kept across restarts. Each file is capped at
        // sizeLimit bytes, and at most fileCount generations are kept in rotation.
        return FileHandler(PathUtils.resolve(logDir, "events.log").absolutePath, sizeLimit, fileCount, true)
            .apply {
                formatter = object : Formatter() {
                    override fun format(record: LogRecord): String {
                        return "${formatTime(dateFromMillis(record.millis))};$version;${record.message}\n"
                    }
                }
            }
    }

    // Orders log files by their rotation suffix, descending.
    private inline fun compareFileVersions(
        versionComparator: Comparator<String>,
        file1: File,
        file2: File
    ): Int {
        val v1 = file2.name.substring("events.log.".length)
        val v2 = file1.name.substring("events.log.".length)
        return versionComparator.compare(v1, v2)
    }
}
