package parsing

import app.text.parseEnumOrNull

/**
 * The dialog processor's name for [parseEnumOrNull]: the constant named by the upper-cased text,
 * null when none matches.
 */
object EnumParser {
    /**
     * This only delegates, so matching and case handling are those of parseEnumOrNull.
     */
    fun <E : Enum<E>> parse(value: String, enumType: Class<E>): E? = value.parseEnumOrNull(enumType)
}
