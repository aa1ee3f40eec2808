/*
 * Factories for java.io.FileFilter that test a File by exact name, by regex, by wildcard pattern,
 * by being a regular file according to a FileSystem, or by passing every filter in a list; the
 * later names forward to these factories.
 */
package io.streams

import java.io.File
import java.io.FileFilter

object FileFilters {

    /**
     * An empty list accepts every file, since all over no elements is true.
     */
    fun allAccept(filters: List<FileFilter>) = FileFilter { it.acceptsAll(filters) }
    private fun File.acceptsAll(filters: List<FileFilter>) = filters.all { it.accept(this) }

    fun isFileFilter(filesystem: FileSystem) = FileFilter { it.isFileAccepted(filesystem) }
    private fun File.isFileAccepted(filesystem: FileSystem) = filesystem.isRegularFile(this)

    fun nameEquals(name: String, ignoreCase: Boolean) = FileFilter { it.nameEqualsMatch(name, ignoreCase) }
    private fun File.nameEqualsMatch(name: String, ignoreCase: Boolean) = this.name.equals(name, ignoreCase)

    fun regexFilter(regex: Regex) = FileFilter { it.matchesRegexName(regex) }
    private fun File.matchesRegexName(regex: Regex) = regex.matches(name)

    /**
     * The wildcard becomes a regex: text between the * and ? marks is escaped as literal, ?
     * becomes . (one character) and * becomes .* (any run). For example data?.csv accepts
     * data1.csv but not data12.csv, because matches needs the whole name to fit.
     */
    fun wildcardFilter(wildcard: String, ignoreCase: Boolean): FileFilter = wildcard
        .split("*").joinToString(".*") { run -> run.split("?").joinToString(".") { Regex.escape(it) } }.let {
            if (ignoreCase) Regex(it, RegexOption.IGNORE_CASE) else Regex(it)
        }.let { regex -> FileFilter { it.matchesWildcardName(regex) } }

    private fun File.matchesWildcardName(regex: Regex) = regex.matches(name)

    // Other names of the filters above, as callers use them.

    fun all(filters: List<FileFilter>) = allAccept(filters)
    fun combine(filters: List<FileFilter>) = allAccept(filters)
    fun filesOnly(filesystem: FileSystem) = isFileFilter(filesystem)
    fun nameMatches(regex: Regex) = regexFilter(regex)
    fun nameFilter(name: String, ignoreCase: Boolean) = nameEquals(name, ignoreCase)

}
