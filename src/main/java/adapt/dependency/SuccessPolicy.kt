package adapt.dependency

import app.settings.SettingsStore
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.COMPLETED
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.FAILED

/**
 * Represents the policy which applies when we depend on another command's success
 */
internal class SuccessPolicy : DependencyHandler {
    /**
     * Anything other than success, including pending, counts as FAILED.
     */
    override fun evaluate(dependency: Command, settings: SettingsStore<Boolean>?): CommandStatus =
        if (dependency.isSuccess) COMPLETED else FAILED
}
