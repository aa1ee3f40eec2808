/*
 * Checks an action-taken dependency by building an equality comparison between the binding
 * action_taken and the Gson-serialized action source, then letting the base policy evaluate the
 * command against that comparison.
 */
package adapt.dependency

import app.settings.Binding
import app.settings.SettingsStore
import com.google.gson.Gson
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.commons.math.ComparisonExpression
import com.valsaro.pr.adapt.commons.math.ComparisonOperator
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus

/**
 * Represents the policy which applies when we depend on action's result.
 */
internal class ActionTakenPolicy constructor(
    private val actionSource: ActionSource,
    private val basePolicy: DependencyHandler = CommandResultsExpressionPolicy()
) : DependencyHandler {

    override fun evaluate(dependency: Command, settings: SettingsStore<Boolean>?): CommandStatus {
        val bindingName = Binding.FACTORY.named("action_taken")
        // asString gives a value only when the serialized tree is a JSON primitive or a
        // one-element array; for other shapes Gson throws.
        val actualValue =
            Binding.FACTORY.of(Gson().toJsonTree(actionSource).asString)
        val exp = ComparisonExpression(
            bindingName,
            actualValue,
            ComparisonOperator.EQUAL
        )
        return basePolicy.evaluate(dependency, exp)
    }
}
