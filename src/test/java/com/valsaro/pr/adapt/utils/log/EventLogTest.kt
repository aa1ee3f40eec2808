package com.valsaro.pr.adapt.utils.log

import app.logging.EventLog
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetAdaptStatusCommand
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The event log of the started program: the start sets the file sink (LogManager), an event goes
 * to events.log.N in the program's files, and the status command the cloud asks for with the event
 * log reads the files back into the result it reports.
 */
@RunWith(RobolectricTestRunner::class)
class EventLogTest {
    /**
     * Each test starts the program, so it is stopped again to leave no running program or file
     * sink behind for the next test.
     */
    @After fun stop() = StartedProgram.stop()

    @Test fun anEventIsWrittenToTheLogFileAndReadBackIntoTheStatusReport() {
        StartedProgram.start()

        EventLog.log("TEST_EVENT", "a", 1)

        val written = File(StartedProgram.context.filesDir, "log/events.log.0").readText()
        // Only the end of the line is compared, so whatever the sink writes before ";3410099" is
        // not checked.
        assertTrue(written, written.lines().any { it.endsWith(";3410099;TEST_EVENT;a;1") })
        // Parameters travel as "name=value" strings, and include_event_log=true asks for the log
        // files in the result.
        val result = StartedProgram.run("status-1", Command(1, "GET_ADAPT_STATUS",
            parameters = CommandParameters(listOf("include_event_log=true"))))
        assertEquals(ReturnCode.OK, result.returnCode)
        // The !! fails the test with a NullPointerException when the result comes back without an
        // event log.
        val eventLog = (result.data as GetAdaptStatusCommand.Results).eventLog!!
        assertTrue(eventLog, eventLog.contains(";TEST_EVENT;a;1"))
    }
}
