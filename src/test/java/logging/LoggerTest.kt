package logging

import android.util.Log
import com.valsaro.pr.adapt.utils.log.LogBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import root.LogcatWriter

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    /** Back to the logger a process starts with: every line to logcat. */
    @After fun resetLogger() {
        // Logger keeps its writers in static state across tests in the process. Without re-adding
        // logcat, later tests would log nowhere.
        Logger.reset()
        Logger.addWriter(LogcatWriter(Log.VERBOSE))
    }

    @Test fun aLineGoesAtItsLevelToEveryRegisteredSink() {
        // Set up as LogManager does: a buffer for the reports, logcat from INFO on, the master tag.
        val buffer = LogBuffer(1024L * 1024)
        Logger.reset()
        Logger.addWriter(buffer)
        Logger.addWriter(LogcatWriter(Log.INFO))
        Logger.setMasterTag("ADaPt_3.41.0")
        val tag = Logger.tag("SyncWorker")

        // The parts are joined with no separator: "attempt=", 1, "/", 3 gives "attempt=1/3".
        Logger.debug(tag, "attempt=", 1, "/", 3)
        Logger.warn(tag, "Sync failed", IllegalStateException("timeout"))

        val lines = buffer.content().lines()
        // The time has no year, in the form MM-dd HH:mm:ss.SSS, for example 01-02 03:04:05.678.
        val time = "\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"
        assertTrue(lines[0], lines[0].matches(Regex("$time D/SyncWorker: attempt=1/3")))
        assertTrue(lines[1], lines[1].matches(Regex("$time W/SyncWorker: Sync failed")))
        // The throwable follows the message on its own line, as "class: message".
        assertEquals("java.lang.IllegalStateException: timeout", lines[2])

        // Logcat gets only the line at or above its level, under the master tag.
        val logcat = ShadowLog.getLogsForTag("ADaPt_3.41.0")
        // The debug line is below this logcat writer's INFO level, so only the warning arrives.
        assertEquals(1, logcat.size)
        assertEquals(Log.WARN, logcat[0].type)
        // In logcat the class tag moves into the message, and the throwable stays in the same
        // entry after a newline.
        assertTrue(logcat[0].msg, logcat[0].msg.startsWith("SyncWorker: Sync failed\njava.lang.IllegalStateException: timeout"))
    }
}
