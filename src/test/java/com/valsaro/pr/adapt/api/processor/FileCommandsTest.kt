package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.StartedProgram
import android.app.DownloadManager
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.database.CursorWrapper
import android.net.Uri
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di5.ComponentHolder
import app.util.date.Clock
import app.util.date.DateFormatters
import com.valsaro.pr.adapt.data.files.FilesCleanupWorker
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.security.MessageDigest
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The file commands through the started program's command table. DOWNLOAD, through the download
 * queue and the DownloadManager wrapper: a finished download is moved to the asked file once its
 * MD5 matches, and a download the user removes is reported as cancelled by the user. DELETE: the
 * files a name or a wildcard matches in the asked location. A download kept for some hours is
 * removed by the files cleanup once they are over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileCommandsTest.ObservedDownloads::class])
class FileCommandsTest {
    /**
     * Robolectric's DownloadManager cursor can neither be observed nor asked isNull (its columns
     * always hold a value); the host's cursor is notified when a download changes or is removed, as here.
     */
    @Implements(DownloadManager::class)
    class ObservedDownloads : ShadowDownloadManager() {
        /**
         * Each new request is marked pending and its id recorded, so the test can find what the
         * agent enqueued.
         */
        @Implementation
        override fun enqueue(request: DownloadManager.Request): Long = super.enqueue(request).also {
            shadowOf(request).status = DownloadManager.STATUS_PENDING
            enqueued += it
        }

        @Implementation
        override fun query(query: DownloadManager.Query): Cursor = object : CursorWrapper(super.query(query)) {
            override fun registerContentObserver(observer: ContentObserver) { observers += observer }
            override fun unregisterContentObserver(observer: ContentObserver) { observers -= observer }
            // Robolectric's columns always hold a value, so no column reads as null.
            override fun isNull(columnIndex: Int) = false
        }

        @Implementation
        override fun remove(vararg ids: Long): Int = super.remove(*ids).also { changed() }

        companion object {
            /**
             * Kept in the companion because Robolectric makes the shadow instances; the lists are
             * cleared before each test, and the command's thread and the test thread both touch
             * them.
             */
            val enqueued = CopyOnWriteArrayList<Long>()
            val observers = CopyOnWriteArrayList<ContentObserver>()
            fun changed() = observers.forEach { it.dispatchChange(false, null as Uri?) }
        }
    }

    private lateinit var context: Context
    /**
     * The command blocks while it waits for its download, so it runs here while the test thread
     * drives the main looper.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val dir: File get() = File(RuntimeEnvironment.getApplication().filesDir, "downloads")
    private val downloads get() = context.getSystemService(DownloadManager::class.java)

    @Before fun startProgram() {
        // Process start, as the system does it: the manifest's startup provider runs AdaptInitializer.
        ProgramStart.start()
        context = ComponentHolder.rootComponent.context
        ObservedDownloads.enqueued.clear()
        ObservedDownloads.observers.clear()
    }

    @After fun stop() {
        // A command still waiting is interrupted so it does not outlive the test.
        worker.shutdownNow()
    }

    private fun start(id: Int, url: String, vararg parameters: String) = start("DOWNLOAD", id, url, *parameters)

    private fun start(name: String, id: Int, identifier: String, vararg parameters: String): Future<ReturnCode> = worker.submit<ReturnCode> {
        try {
            val command = Command(id, name, identifier, parameters = CommandParameters(parameters.toList()))
            // nanoTime gives each run its own instruction id.
            StartedProgram.run("D${System.nanoTime()}", command).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    /** Runs the main looper (observers, broadcasts) while the command's thread works, until [done] holds. */
    private fun <T> runUntil(what: String, done: () -> T?): T {
        // 400 rounds of 50 ms give up after about 20 seconds.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(50)
        }
        fail("Timed out waiting for $what")
        // fail always throws; this line only gives the function an ending of type T.
        throw AssertionError()
    }

    /** The download's id once the agent waits for it. */
    private fun awaitEnqueued(command: Future<ReturnCode>): Long = runUntil("the download") {
        // A command that ends before enqueueing never waited for a download.
        if (command.isDone) fail("Command ended with ${command.get()} before its download")
        // The id counts only once an observer is registered, meaning the agent is watching the
        // download.
        ObservedDownloads.enqueued.firstOrNull()?.takeIf { ObservedDownloads.observers.isNotEmpty() }
    }

    /**
     * Lowercase hex, two digits per byte.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /** The flags the system's download request carries (1: requires charging, 2: requires the device idle). */
    private fun requestFlags(id: Long): Int = ReflectionHelpers.getField(shadowOf(downloads).getRequest(id), "mFlags")

    /** The host writes the download to its destination and reports it done; gives the destination. */
    private fun finish(id: Long, content: ByteArray): File {
        val request = shadowOf(shadowOf(downloads).getRequest(id))
        val destination = File(request.destination.path!!).apply { parentFile!!.mkdirs() }
        destination.writeBytes(content)
        request.status = DownloadManager.STATUS_SUCCESSFUL
        ObservedDownloads.changed()
        return destination
    }

    @Test fun finishedDownloadIsMovedToTheAskedFile() {
        val content = "tool v2".toByteArray()
        val command = start(1, "https://files.example/tool.bin", "md5_cksum=${md5(content)}", "location=${dir.path}", "rename=tool-v2.bin")

        val id = awaitEnqueued(command)
        // With no priority given, the request asks for neither charging nor idle.
        assertEquals(0, requestFlags(id))
        val destination = finish(id, content)

        assertEquals(ReturnCode.OK, runUntil("the result") { command.takeIf { it.isDone }?.get() })
        assertArrayEquals(content, File(dir, "tool-v2.bin").readBytes())
        // The file is moved, not copied: the download's destination is gone.
        assertFalse(destination.exists())
    }

    @Test fun expiredDownloadIsRemovedByTheFilesCleanup() {
        val content = "report".toByteArray()
        // ttl=1 keeps the file for one hour, and CHARGE_ONLY sets the charging flag.
        val command = start(4, "https://files.example/report.pdf", "md5_cksum=${md5(content)}", "location=${dir.path}", "ttl=1", "priority=CHARGE_ONLY")
        val id = awaitEnqueued(command)
        assertEquals(1, requestFlags(id))
        finish(id, content)
        assertEquals(ReturnCode.OK, runUntil("the result") { command.takeIf { it.isDone }?.get() })
        val file = File(dir, "report.pdf")
        assertTrue(file.exists())

        // The download queue scheduled the cleanup for when the file's hour is over.
        val workManager = WorkManager.getInstance(context)
        assertTrue(workManager.getWorkInfosByTag(FilesCleanupWorker::class.java.name).get().any { it.state == WorkInfo.State.ENQUEUED })

        // Two hours later the cleanup runs: the file, its download and its job go.
        val clock = DateFormatters::class.java.getDeclaredField("clock").apply { isAccessible = true }
        val now = clock.get(DateFormatters)
        clock.set(DateFormatters, Clock { Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2)) })
        try {
            // Scheduled with the shifted time, the cleanup finds the file's hour over.
            ComponentHolder.rootComponent.workScheduler.scheduleFilesCleanup(DateFormatters.nowMillis())
            runUntil("the cleanup") { true.takeIf { !file.exists() } }
            // The cleanup also removes the system's download request.
            assertNull(shadowOf(downloads).getRequest(id))
        } finally {
            clock.set(DateFormatters, now)
        }
    }

    @Test fun downloadRemovedByTheUserIsReportedCancelled() {
        // The checksum is never checked, since the download is removed before it finishes.
        val command = start(2, "https://files.example/big.bin", "md5_cksum=0123", "location=${dir.path}")

        // The user removes the running download in the system's Downloads.
        downloads.remove(awaitEnqueued(command))

        assertEquals(ReturnCode.DOWNLOAD_CANCELED_BY_USER, runUntil("the result") { command.takeIf { it.isDone }?.get() })
        assertFalse(File(dir, "big.bin").exists())
    }

    private fun delete(identifier: String, vararg parameters: String): ReturnCode {
        val command = start("DELETE", 3, identifier, *parameters)
        return runUntil("the result") { command.takeIf { it.isDone }?.get() }
    }

    @Test fun deleteRemovesWhatTheNameOrWildcardMatches() {
        val logs = dir.apply { mkdirs() }
        for (name in listOf("a.log", "b.LOG", "keep.txt")) File(logs, name).writeText(name)

        // Matching is case-sensitive by default, so b.LOG is kept.
        assertEquals(ReturnCode.OK, delete("*.log", "location=${logs.path}", "use_wildcards=true"))
        assertEquals(listOf("b.LOG", "keep.txt"), logs.list()!!.sorted())

        // With ignore_case=true, b.LOG matches *.log as well.
        assertEquals(ReturnCode.OK, delete("*.log", "location=${logs.path}", "use_wildcards=true", "ignore_case=true"))
        // A wildcard that matches nothing still returns OK.
        assertEquals(ReturnCode.OK, delete("*.tmp", "location=${logs.path}", "use_wildcards=true"))
        // An exact name without ignore_case that matches no file is reported as not found.
        assertEquals(ReturnCode.DELETE_FILE_NOT_FOUND, delete("KEEP.TXT", "location=${logs.path}"))
        assertEquals(listOf("keep.txt"), logs.list()!!.toList())

        assertEquals(ReturnCode.OK, delete("keep.txt", "location=${logs.path}"))
        assertEquals(emptyList<String>(), logs.list()!!.toList())
    }
}
