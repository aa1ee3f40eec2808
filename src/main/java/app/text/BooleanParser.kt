/*
 * String helpers for ASCII checks, empty-to-null, enum parsing and file paths.
 */
package app.text

import java.io.File
import java.util.Locale

/**
 * Accepts codes 1 to 127 only, so NUL fails; an empty string passes.
 */
fun String.isAscii(): Boolean {
  for (i in 0 until length) {
    if ((this[i].code).let { '\u0001'.code > it  || it >= '\u0080'.code }) {
      return false
    }
  }
  return true
}

fun String?.nullIfEmpty() =
    takeIf { !this.isNullOrEmpty() }

fun String.isBlankLowercase() =
    lowercase(Locale.ROOT).isBlank()

fun <E : Enum<E>> String.parseEnumUpper(enumType: Class<E>) =
    java.lang.Enum.valueOf(
        enumType, uppercase(Locale.ROOT))

/**
 * Unknown names give null instead of IllegalArgumentException.
 */
fun <E : Enum<E>> String.parseEnumOrNull(enumType: Class<E>) =
    runCatching { parseEnumUpper(enumType) }.getOrNull()

/**
 * With a pathName, this string resolves against it.
 */
fun String.toFile(pathName: String? = null) =
    if (pathName == null) {
      File(this)
    } else {
      File(pathName).resolve(this)
    }
