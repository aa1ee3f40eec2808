/*
 * Maps keys to files named with the prefix followed by the key, and maps them back by taking the
 * name's text after the prefix.
 */
package com.valsaro.pr.adapt.repository.source.local

import java.io.File

class PrefixedFileKeyMapper(private val directory: File, private val filePrefix: String) : BiConverter<String, File> {
    override fun reverse(key: File): String {
        val index = key.name.indexOf(filePrefix)
        // For example, with prefix "p_", "p_abc" gives "abc"; a name lacking the prefix throws
        // IllegalArgumentException.
        require(index >= 0) { "Unsupported file name: $key" }
        val substring = key.name.substring(index + filePrefix.length)
        return substring
    }

    override fun convert(key: String): File {
        return File(directory, "$filePrefix$key")
    }
}
