package com.valsaro.pr.adapt.commons.math

import app.settings.Binding
import app.settings.SettingsStore

/**
 * A comparison expression is a particular type of logical expression value that compares two [bindings][Binding]
 * with a [comparison operator][ComparisonOperator].
 *
 * @param leftOperand left operand to compare
 * @param rightOperand right operand to compare
 * @param operator operator to use to compare two operands
 */
data class ComparisonExpression(
        private val leftOperand: Binding,
        private val rightOperand: Binding,
        private val operator: ComparisonOperator
) : SettingsStore<Boolean> {

    /**
     * Both operands are bound from the same map, so the comparison afterwards sees one consistent
     * set of values.
     */
    override fun setAll(values: Map<String, Any>) {
        leftOperand.bind(values)
        rightOperand.bind(values)
    }

    /**
     * Computed on every read and not cached, so it reflects the values from the latest setAll
     * call.
     */
    override fun get(): Boolean = value

    val value: Boolean
        get() = operator.compare(leftOperand, rightOperand)

    override fun toString(): String {
        return "'$leftOperand ${operator.symbol} $rightOperand'"
    }

}
