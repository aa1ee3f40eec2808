package app.dependency

import app.settings.Binding
import app.settings.SettingsStore
import app.settings.SourceWrapper
import com.valsaro.pr.adapt.commons.math.ComparisonExpression
import com.valsaro.pr.adapt.commons.math.ComparisonOperator
import com.valsaro.pr.adapt.commons.math.LogicalExpression
import com.valsaro.pr.adapt.commons.math.LogicalOperator

/**
 * Parse the expressions used to define a command dependencies.
 */
class DependencyExpressionParser {

    private fun parseComparison(expressionStr: String): SettingsStore<Boolean> {
        val matcher = EXPRESSION_PATTERN.matchEntire(expressionStr.trim())
        // The pattern is anchored at both ends, so trailing text after the operand is absorbed
        // into the operand rather than rejected; an expression with no operator or no variable
        // fails here.
        require(matcher != null && matcher.groupValues.size >= 4) { "Illegal comparison expression format=$expressionStr" }
        val a = Binding.named(matcher.groupValues[1].trim())
        // Only the left side names a variable; the right side is always a literal, so "a==b"
        // compares variable a with the text "b".
        val b = Binding.of(matcher.groupValues[3].trim())
        val operator = ComparisonOperator.fromSymbol(matcher.groupValues[2].trim())

        return ComparisonExpression(a, b, operator)
    }

    private fun parseLogical(elements: List<*>): SettingsStore<Boolean> {

        val size = elements.size
        // Operands and operators alternate, so a valid list has an odd size: 1, 3, 5 and so on. An
        // empty list fails here too.
        require(size % 2 != 0) { "Illegal logical expression elements count=$size" }

        var first: SettingsStore<Boolean> = parseDependency(elements[0])
        var operator = LogicalOperator.AND

        // Even positions hold operands, odd positions hold the logical operators between them
        for (i in 1 until size) {
            val element = elements[i]

            if (i % 2 == 0) {
                val second: SettingsStore<Boolean> = parseDependency(element)
                // Elements are combined strictly left to right with no precedence, so [x, "OR", y,
                // "AND", z] becomes (x OR y) AND z.
                first = LogicalExpression(first, second, operator)
            } else {
                // The operator text must match a LogicalOperator constant name exactly, including
                // case; otherwise valueOf throws.
                operator = LogicalOperator.valueOf("$element")
            }
        }

        return SourceWrapper(first)
    }

    /**
     * Lists may nest, so a list element can itself be a list that groups a sub-expression.
     */
    private fun parseDependency(dependencyValue: Any?): SettingsStore<Boolean> {
        return when (dependencyValue) {
            // Alternating operands and logical operators, e.g. ["ctid==FFFF", "AND", "msisdn!=null"]
            is List<*> -> parseLogical(dependencyValue)
            // Simple comparison expression, e.g. "ctid==FFFF"
            is String -> parseComparison(dependencyValue)
            else -> throw IllegalArgumentException("Illegal dependency value format")
        }
    }

    fun parse(dependency: Any): SettingsStore<Boolean> {

        return parseDependency(dependency)
    }

    companion object {
        /**
         * Regex to parse expressions in such format [VariableName] <LOGICAL RELATION> [Operand] where
         * numbered groups:
         *   - 1) VariableName contains a sequence of alphanumeric and/or underscore characters
         *   - 2) LOGICAL RELATION may contain from 1- to 2-character long sequence of any of the <, >, =, !
         *         with potential spaces around the sequence
         *   - 3) Operand is the right operand of the expression
         */
        private val EXPRESSION_PATTERN = Regex("^(\\w+)( *[<>=!]{1,2} *)(.+)\$")
    }
}
