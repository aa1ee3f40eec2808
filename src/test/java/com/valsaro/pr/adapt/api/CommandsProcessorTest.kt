package com.valsaro.pr.adapt.api

import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.content.Context
import com.valsaro.pr.adapt.api.command.Command2
import com.valsaro.pr.adapt.api.processor.CommandContext
import com.valsaro.pr.adapt.api.processor.CommandProcessor
import com.valsaro.pr.adapt.api.processor.DelayCommandProcessor
import com.valsaro.pr.adapt.api.processor.DisableCommandProcessor
import com.valsaro.pr.adapt.api.processor.EnableCommandProcessor
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A command as the cloud sends it (name, identifier) goes through the name → processor lookup and
 * the processor's own decisions.
 */
@RunWith(RobolectricTestRunner::class)
class CommandsProcessorTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Suppress("UNCHECKED_CAST")
    private val processors = CommandsProcessor(
        mapOf(
            "DISABLE" to { DisableCommandProcessor(context) as CommandProcessor<Command2> },
            "ENABLE" to { EnableCommandProcessor(context) as CommandProcessor<Command2> },
            "DELAY" to { DelayCommandProcessor() as CommandProcessor<Command2> },
        )
    )

    private fun run(command: Command): ReturnCode = runBlocking {
        try {
            processors.process(command, CommandContext("instruction-1", null)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    private fun enabledState() = context.packageManager.getApplicationEnabledSetting(context.packageName)

    @Test fun unknownNamesAreInvalidAndNamesIgnoreCase() {
        assertEquals(ReturnCode.INSTRUCTION_INVALID_COMMAND, run(Command(1, "NO_SUCH_COMMAND", context.packageName)))
        context.packageManager.setApplicationEnabledSetting(context.packageName, COMPONENT_ENABLED_STATE_ENABLED, 0)
        assertEquals(ReturnCode.OK, run(Command(1, "disable", context.packageName)))
    }

    @Test fun disableAndEnableReportTheStateAlreadySet() {
        context.packageManager.setApplicationEnabledSetting(context.packageName, COMPONENT_ENABLED_STATE_ENABLED, 0)
        assertEquals(ReturnCode.ENABLE_PACKAGE_ALREADY_ENABLED, run(Command(1, "ENABLE", context.packageName)))
        assertEquals(ReturnCode.OK, run(Command(2, "DISABLE", context.packageName)))
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, enabledState())
        assertEquals(ReturnCode.DISABLE_PACKAGE_ALREADY_DISABLED, run(Command(3, "DISABLE", context.packageName)))
        assertEquals(ReturnCode.OK, run(Command(4, "ENABLE", context.packageName)))
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, enabledState())
    }

    @Test fun badParametersAreInvalidParameters() {
        assertEquals(ReturnCode.INVALID_PARAMETERS, run(Command(1, "DISABLE")))
        assertEquals(ReturnCode.INVALID_PARAMETERS, run(Command(2, "DELAY", "0")))
        assertEquals(ReturnCode.INVALID_PARAMETERS, run(Command(3, "DELAY", "soon")))
    }

    @Test fun aFinishedCommandKeepsItsStoredResult() {
        val done = Command(1, "DISABLE", context.packageName, status = CommandStatus.FAILED, result = "DISABLE_PACKAGE_FAILED")
        assertEquals(true, processors.isFinished(done))
        assertEquals(ReturnCode.DISABLE_PACKAGE_FAILED, run(done))
    }
}
