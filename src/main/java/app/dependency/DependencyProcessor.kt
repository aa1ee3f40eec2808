/*
 * Decides whether a command may run by checking the outcome of the command it depends on.
 * `checkDependency` finds that command among the completed ones and parses the optional dependency
 * value into a boolean expression with `DependencyExpressionParser`. Only when the dependency has
 * completed does it call `evaluateDependency`. That method picks a policy from the dependency type
 * and reduces the policy's verdict to `COMPLETED`, `NOT_EXECUTED_YET` or `DEPENDENCY_FAILED`.
 */
package app.dependency

import adapt.dependency.ActionTakenPolicy
import adapt.dependency.CommandResultsExpressionPolicy
import adapt.dependency.CommandStatusExpressionPolicy
import adapt.dependency.DependencyHandler
import adapt.dependency.InvertedFailurePolicy
import adapt.dependency.SuccessPolicy
import app.settings.SettingsStore
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.DependencyType
import logging.Logger

/**
 * Process a [Command] dependency.
 */
open class DependencyProcessor {

    private val parser = DependencyExpressionParser()

    private fun evaluateDependency(
        depCommand: Command,
        depFlow: DependencyType,
        depExpression: SettingsStore<Boolean>?
    ): CommandStatus {

        // Each call builds a fresh policy instance; unsupported types yield a null handler instead
        // of throwing.
        val handler: DependencyHandler? = when (depFlow) {
            DependencyType.FAILURE -> InvertedFailurePolicy()
            DependencyType.SUCCESS -> SuccessPolicy()
            DependencyType.CMD_RESULTS -> CommandResultsExpressionPolicy()
            DependencyType.CMD_STATUS -> CommandStatusExpressionPolicy()
            DependencyType.NOTIFICATION_CLICK_BASE -> ActionTakenPolicy(ActionSource.NOTIFICATION)
            DependencyType.NOTIFICATION_DISMISSED -> ActionTakenPolicy(ActionSource.NOTIFICATION_DISMISSED)
            DependencyType.NOTIFICATION_CLICK_BUTTON_1 ->
                ActionTakenPolicy(ActionSource.NOTIFICATION_BUTTON_1)
            DependencyType.NOTIFICATION_CLICK_BUTTON_2 ->
                ActionTakenPolicy(ActionSource.NOTIFICATION_BUTTON_2)
            DependencyType.NOTIFICATION_CLICK_BUTTON_3 ->
                ActionTakenPolicy(ActionSource.NOTIFICATION_BUTTON_3)
            else -> {
                Logger.warn(TAG, "Dependency type=$depFlow not supported")
                null
            }
        }

        // A null handler makes this `when` see null, so unsupported types fall into
        // `DEPENDENCY_FAILED`; any policy status other than the two listed does too.
        return when (handler?.evaluate(depCommand, depExpression)) {
            CommandStatus.COMPLETED -> CommandStatus.COMPLETED
            CommandStatus.NOT_EXECUTED_YET -> CommandStatus.NOT_EXECUTED_YET
            else -> CommandStatus.DEPENDENCY_FAILED
        }
    }

    /**
     * Checks whether dependency of the specified [command] is satisfied using
     * previously executed [completedCommands].
     */
    open fun checkDependency(command: Command, completedCommands: List<Command>): CommandStatus {

        // A command without a dependency id can run unconditionally.
        if (command.dependencyId == null) {
            return CommandStatus.COMPLETED
        }

        Logger.info(
            TAG, "Command id='${command.id}' has dependency='${command.dependencyId}' " +
                "of type=${command.dependencyType} and pattern=${command.dependencyValue}"
        )

        // Matches by id only; if several completed commands share the id, `find` returns the
        // first.
        val depCommand = completedCommands.find { it.id == command.dependencyId }

        // A dependency absent from the completed list fails at once instead of waiting.
        if (depCommand == null) {
            Logger.warn(TAG, "Command dependency not found!")
            return CommandStatus.DEPENDENCY_FAILED
        }

        // A missing dependency type is treated as `SUCCESS`.
        val depFlow = command.dependencyType ?: DependencyType.SUCCESS
        // Parsing happens before the completion check, so a malformed value throws
        // `IllegalArgumentException` out of this method even when the dependency has not run yet.
        val depExpression = command.dependencyValue?.let { parser.parse(it) }

        val cmdStatus = depCommand.status
        val cmdData = depCommand.resultData

        Logger.info(TAG, "\tCommand[${depCommand.id}]: status=$cmdStatus data=$cmdData")

        // Policies are consulted only for a completed dependency; otherwise the command stays
        // `NOT_EXECUTED_YET`.
        val result = if (depCommand.isCompleted)
            evaluateDependency(depCommand, depFlow, depExpression)
        else
            CommandStatus.NOT_EXECUTED_YET

        Logger.info(TAG, "\tDependency result: $result")

        return result
    }

    private companion object {
        private val TAG = Logger.tag("DependencyProcessor")
    }
}
