package com.valsaro.pr.adapt.repository.instruction

/**
 * Defines parameters of PVPL command.
 */
data class CommandParameters(
    private val parameters: List<String> = emptyList()
) {
    /**
     * Parsing and its checks run on first use, so bad input throws IllegalArgumentException from
     * toStringList, getParameter or isEmpty, not from the constructor.
     */
    private val paramMap by lazy { parseParameters(parameters) }

    /**
     * Returns parameters as list of strings.
     */
    fun toStringList(): List<String> = paramMap.map { (key, value) -> "$key=${value.value}" }

    /**
     * Provides parameter value or null.
     */
    fun getParameter(parameter: String): String? = paramMap[parameter]?.value

    /**
     * Parses on first use, so it can throw IllegalArgumentException, like the getters.
     */
    fun isEmpty(): Boolean = paramMap.isEmpty()

    /**
     * getString, get, getValue and asList are aliases; parsing runs once, shared through the lazy
     * map.
     */
    fun getString(parameter: String): String? = getParameter(parameter)

    operator fun get(parameter: String): String? = getParameter(parameter)

    fun getValue(parameter: String): String? = getParameter(parameter)

    /**
     * Order follows the input list, since associate keeps insertion order: ["b=1", "a=2"] stays b,
     * then a.
     */
    fun asList(): List<String> = toStringList()

    /**
     * Keys are not trimmed, so " a=1" is stored and looked up as " a".
     */
    companion object {
        /**
         * Parses parameters to map of parameters.
         */
        private fun parseParameters(parameters: List<String>): Map<String, CommandParam> =
            parameters.toParameterMap()

        /**
         * Converts list of "key=value" strings to map of command parameters.
         */
        private fun List<String>.toParameterMap(): Map<String, CommandParam> = this
            .map { item -> item.split('=', limit = 2) }
            .associate { item ->
                require(item.size == 2 && item[0].isNotBlank()) { "Invalid command parameter format: $item" }
                // With limit 2, "a=b=c" gives key "a" and value "b=c", and "a=" gives an empty
                // value. A duplicate key would overwrite the earlier one, which the size check
                // below rejects.
                item[0] to CommandParam(item[1])
            }.also { map ->
                require(map.size == this.size) { "Duplicate parameters detected" }
            }
    }
}
