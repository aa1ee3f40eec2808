package adapt.dependency

import app.settings.SettingsStore
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.COMPLETED
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.FAILED

/**
 * Represents the policy which applies when we depend on another command's failure.
 *
 * You can use it when a success of your instruction depends on the failure of a previous instruction.
 */
internal class InvertedFailurePolicy : DependencyHandler {
    /**
     * Succeeds when the dependency failed itself or failed through its own dependency; any other
     * status, including not yet run, yields FAILED.
     */
    override fun evaluate(dependency: Command, settings: SettingsStore<Boolean>?): CommandStatus =
        if (dependency.isFailed || dependency.isDependencyFailed) COMPLETED else FAILED
}
