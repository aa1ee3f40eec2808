/*
 * Maps a string key to a file of that name in the directory, and maps a file back to its bare
 * name, ignoring its parent directory.
 */
package com.valsaro.pr.adapt.repository.source.local

import java.io.File

class FileKeyMapper(private val directory: File) : BiConverter<String, File> {
    override fun reverse(key: File): String {
        return key.name
    }

    override fun convert(key: String): File {
        return File(directory, key)
    }
}
