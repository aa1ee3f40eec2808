/*
 * Turns a dependency command's state and result data into a status through ordered checks: failure
 * comes first, then missing completion or results, then a missing expression store, and only after
 * all of these are the results matched against the store.
 */
package adapt.dependency

import app.settings.SettingsStore
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.COMPLETED
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.DEPENDENCY_FAILED
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.FAILED
import com.valsaro.pr.adapt.repository.instruction.CommandStatus.NOT_EXECUTED_YET
import com.valsaro.pr.adapt.repository.instruction.DependencyType
import logging.Logger

/**
 * Represents the policy which applies when we depend on our command's results.
 */
internal class CommandResultsExpressionPolicy : DependencyHandler {

    override fun evaluate(dependency: Command, settings: SettingsStore<Boolean>?): CommandStatus {
        // Checked before completion, so a failed command is reported as DEPENDENCY_FAILED and
        // never as NOT_EXECUTED_YET.
        if (dependency.isFailed || dependency.isDependencyFailed) {
            Logger.log(LOG_TAG, "Dependency failed with status=${dependency.status}")
            return DEPENDENCY_FAILED
        }

        val results = dependency.resultData

        // A completed command whose resultData is null is still treated as pending.
        if (!dependency.isCompleted || results == null) {
            Logger.log(LOG_TAG, "Dependency result is not set yet")
            return NOT_EXECUTED_YET
        }

        if (settings == null) {
            Logger.log(LOG_TAG, "Dependency value missing for ${DependencyType.CMD_RESULTS} dependency type")
            return FAILED
        }
        // matchesResults loads the flattened results into the store before evaluating it, so the
        // outcome depends on both the expression and these results.
        return if (settings.matchesResults(results)) COMPLETED else FAILED
    }

    private companion object {
        private val LOG_TAG = Logger.tag("CommandResultsExpressionPolicy")
    }
}
