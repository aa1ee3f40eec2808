package com.valsaro.pr.adapt.commons.math

import app.settings.SettingsStore

/**
 * A logical expression is a type of logical expression value that combines two logical expression values together
 * with the help of a logical operator.
 *
 * @param leftExpression left expression value
 * @param rightExpression right expression value
 * @param operator operator to use to logically combine two expression values
 */
data class LogicalExpression(
        private val leftExpression: SettingsStore<Boolean>,
        private val rightExpression: SettingsStore<Boolean>,
        private val operator: LogicalOperator
) : SettingsStore<Boolean> {

    /**
     * Both sides receive the same values, so nested expressions are bound through the whole tree
     * in one call.
     */
    override fun setAll(values: Map<String, Any>) {
        leftExpression.setAll(values)
        rightExpression.setAll(values)
    }

    /**
     * Recomputed on each read from the current values of both sub-expressions; whether both sides
     * are read depends on the operator.
     */
    override fun get(): Boolean = value

    val value: Boolean
        get() = operator.evaluate(leftExpression, rightExpression)

    /**
     * The sub-expressions print their own quoted form, so nesting shows up as nested quotes.
     */
    override fun toString(): String {
        return "'$leftExpression $operator $rightExpression'"
    }

}
