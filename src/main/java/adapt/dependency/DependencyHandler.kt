package adapt.dependency

import app.settings.SettingsStore
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus

/**
 * A dependency policy: decides from the command depended on (and the dependency expression, when
 * the type uses one) whether the dependent command may run (COMPLETED), must wait
 * (NOT_EXECUTED_YET) or fails its dependency (anything else).
 */
interface DependencyHandler {
    /**
     * The settings store may be null, so an implementation must still return a status when none is
     * given.
     */
    fun evaluate(dependency: Command, settings: SettingsStore<Boolean>?): CommandStatus
}
