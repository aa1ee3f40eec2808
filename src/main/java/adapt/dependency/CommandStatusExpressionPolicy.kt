/*
 * Evaluates a dependency by its status alone: the status is written into the expression store
 * under the key cmd_status, and the store's Boolean outcome becomes COMPLETED or FAILED; without a
 * store the result is FAILED.
 */
package adapt.dependency

import app.settings.SettingsStore
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.COMPLETED
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.FAILED
import com.valsaro.pr.adapt.repository.instruction.DependencyType
import logging.Logger

/**
 * Represents the policy which applies when we depend on our command's status.
 */
internal class CommandStatusExpressionPolicy : DependencyHandler {

    override fun evaluate(dependency: Command, settings: SettingsStore<Boolean>?): CommandStatus {
        if (settings == null) {
            Logger.log(LOG_TAG, "Dependency value missing for ${DependencyType.CMD_STATUS} dependency type")
            return FAILED
        }
        // The key is lowercased, so expressions must refer to it as cmd_status.
        settings.setAll(mapOf("CMD_STATUS".lowercase() to dependency.status))
        return if (settings.get()) COMPLETED else FAILED
    }

    companion object {
        private val LOG_TAG = Logger.tag("CommandStatusExpressionPolicy")
    }
}
