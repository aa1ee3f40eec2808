package com.valsaro.pr.adapt.utils

/**
 * Splits each "name=value" string at its first '=', so "a=b=c" maps a to "b=c". Strings without
 * '=' are dropped, and for a repeated name the last value wins; the map is built on first lookup.
 */
class ParsedParameters(val parameters: Array<String>) {

  private val map by lazy {
    parameters
        .map { it.split('=', limit = 2) }
        .filter { it.size == 2 }
        .associate { it[0] to it[1] }
  }

  /**
   * "[x, y]" becomes ["x", "y"]. A missing or blank value gives an empty list.
   */
  fun getList(name: String): List<String> = getString(name)
      ?.takeIf { it.isNotBlank() }
      ?.replace("[", "")
      ?.replace("]", "")
      ?.split(",")
      ?.map { it.trim() }
      ?: emptyList()

  fun getLong(name: String): Long? = getString(name)?.toLongOrNull()

  fun getString(name: String): String? = map[name]

  override fun toString() = parameters.contentToString()
}
