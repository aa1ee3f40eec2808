/*
 * Overridable wrapper over java.io.File and Kotlin file extensions for existence, type and size
 * queries, creation, copying, counting, listing, deletion and opening streams. Every method is
 * open, so a subclass can stand in for the disk. The second group of names delegates to the first,
 * so overriding a primary method such as pathExists also changes exists, while getAbsolutePath
 * reads the File directly.
 */
package io.streams

import app.text.toFile
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

open class FileSystem {

    open fun isReadable(file: File) = file.canRead()
    open fun isWritable(file: File) = file.canWrite()

    @Throws(IOException::class)
    open fun copyRecursively(source: File, destination: File) {
        // Equal canonical paths mean source and destination are the same place, so the copy is
        // skipped instead of overwriting a tree with itself; canonicalPath may throw IOException.
        if (source.canonicalPath != destination.canonicalPath) {
            // Overwrite is on and the Boolean result is dropped, so a failure shows only as an
            // exception from the default error handler.
            source.copyRecursively(destination, true)
        }
    }

    /**
     * listFiles gives null for a non-directory or on an I/O error, which is counted as 0.
     */
    open fun countEntries(directory: File, nameFilter: FilenameFilter) = directory.listFiles(nameFilter)?.size ?: 0

    @Throws(IOException::class)
    open fun createFile(path: File) = path.createNewFile()
    open fun deleteFile(path: File) = path.delete()

    /**
     * A non-recursive delete of a non-empty directory returns false, as File.delete does.
     */
    open fun delete(path: File, recursive: Boolean) = if (recursive) deleteRecursively(path) else deleteFile(path)

    /**
     * Bottom-up order visits a directory after its contents, so a failed delete of a directory
     * left non-empty is not counted as a failure. After the first real failure, && stops any further
     * deletes, though the walk continues. An entry that is already gone counts as success.
     */
    open fun deleteRecursively(
        path: File,
        fileFilter: FileFilter = FileFilter { true }
    ) = path.walkBottomUp().filter { fileFilter.accept(it) }.fold(true) { result, file ->
        result && (file.delete() || !file.exists() || file.isNonEmptyDirectory())
    }

    /**
     * listFiles is null for a non-directory, giving false; an empty listing makes size == 0 true
     * and not turns it into false; only a listing with entries gives true.
     */
    private fun File.isNonEmptyDirectory() = listFiles()?.run { size == 0 }?.not() ?: false

    open fun pathExists(path: File) = path.exists()

    @Throws(IOException::class)
    open fun canonicalPath(file: File): String = file.canonicalPath
    open fun fileLength(file: File) = file.length()

    open fun isDirectory(path: File) = path.isDirectory
    open fun isRegularFile(path: File) = path.isFile
    open fun lastModifiedTime(file: File) = file.lastModified()

    /**
     * A null listing becomes an empty array, so callers can iterate without a null check.
     */
    open fun listEntries(directory: File, fileFilter: FilenameFilter) = directory.listFiles(fileFilter) ?: arrayOf()

    open fun createDirectories(path: File) = path.mkdirs()

    @Throws(IOException::class)
    open fun openInput(file: File): InputStream = FileInputStream(file)
    @Throws(IOException::class)
    open fun openInputPath(filePath: String): InputStream = FileInputStream(filePath.toFile())

    @Throws(IOException::class)
    open fun openOutput(file: File): OutputStream = FileOutputStream(file)
    @Throws(IOException::class)
    open fun openOutputPath(filePath: String): OutputStream = FileOutputStream(filePath.toFile())

    // The names below are other names of the operations above, as callers use them.

    open fun exists(path: File) = pathExists(path)
    /**
     * Unlike delete(path, recursive), this overload never recurses.
     */
    open fun delete(path: File) = deleteFile(path)
    open fun mkdirs(path: File) = createDirectories(path)
    open fun lastModified(file: File) = lastModifiedTime(file)
    open fun length(file: File) = fileLength(file)
    /**
     * Only readability is checked; writability plays no part here.
     */
    open fun canAccess(file: File) = isReadable(file)
    open fun getAbsolutePath(file: File): String = file.absolutePath

    @Throws(IOException::class)
    open fun createNewFile(path: File) = createFile(path)

    @Throws(IOException::class)
    open fun copy(source: File, destination: File) = copyRecursively(source, destination)

    open fun count(directory: File, nameFilter: FilenameFilter) = countEntries(directory, nameFilter)
    open fun listFiles(directory: File, fileFilter: FilenameFilter) = listEntries(directory, fileFilter)

    /**
     * Deletes what fileFilter accepts under directory, as deleteRecursively does.
     */
    open fun deleteMatching(directory: File, fileFilter: FileFilter) = deleteRecursively(directory, fileFilter)

    @Throws(IOException::class)
    open fun openInputStream(file: File): InputStream = openInput(file)
    @Throws(IOException::class)
    open fun openOutputStream(file: File): OutputStream = openOutput(file)

}
