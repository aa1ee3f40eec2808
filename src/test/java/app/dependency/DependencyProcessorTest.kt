package app.dependency

import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.DependencyType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A command that depends on an earlier one of its instruction runs, waits or fails as the earlier
 * command's outcome and the dependency type decide.
 */
@RunWith(RobolectricTestRunner::class)
class DependencyProcessorTest {
    private val processor = DependencyProcessor()

    /**
     * Three earlier commands by id: 1 failed, 2 completed, 3 not run yet (no status given).
     */
    private val failed = Command(1, "DOWNLOAD", "http://host/app.apk", status = CommandStatus.FAILED, result = "DOWNLOAD_FAILED")
    private val done = Command(2, "DOWNLOAD", "http://host/app.apk", status = CommandStatus.COMPLETED, result = "OK")
    private val pending = Command(3, "DOWNLOAD", "http://host/app.apk")

    /**
     * Command 9 depending on the command with id [on]; with no [type], the default dependency
     * handling applies.
     */
    private fun install(on: Int?, type: DependencyType? = null) =
        Command(9, "INSTALL", "app.apk", dependencyId = on, dependencyType = type)

    @Test fun aFailedDependencyFailsTheCommandUnlessItWaitsForTheFailure() {
        assertEquals(CommandStatus.DEPENDENCY_FAILED, processor.checkDependency(install(1), listOf(failed)))
        // A FAILURE dependency counts as met only when the earlier command failed.
        assertEquals(CommandStatus.COMPLETED, processor.checkDependency(install(1, DependencyType.FAILURE), listOf(failed)))
        // The reverse also holds: waiting for a failure when the earlier command completed fails
        // this command.
        assertEquals(CommandStatus.DEPENDENCY_FAILED, processor.checkDependency(install(2, DependencyType.FAILURE), listOf(done)))
    }

    @Test fun aCommandWaitsForAnUnfinishedDependencyAndFailsOnAMissingOne() {
        // The dependency is found by id, not by position in the list.
        assertEquals(CommandStatus.COMPLETED, processor.checkDependency(install(2), listOf(failed, done)))
        assertEquals(CommandStatus.NOT_EXECUTED_YET, processor.checkDependency(install(3), listOf(pending)))
        // Id 7 is in none of the commands, so a missing dependency fails the command rather than
        // making it wait.
        assertEquals(CommandStatus.DEPENDENCY_FAILED, processor.checkDependency(install(7), listOf(failed, done, pending)))
        // A command with no dependency is always ready, even with no earlier commands.
        assertEquals(CommandStatus.COMPLETED, processor.checkDependency(install(null), emptyList()))
    }
}
