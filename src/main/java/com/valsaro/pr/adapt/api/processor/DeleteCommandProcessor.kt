package com.valsaro.pr.adapt.api.processor

import app.text.BooleanParser
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.DeleteCommand
import com.valsaro.pr.adapt.utils.FileAccessChecker
import io.deleteFile
import io.streams.FileFilters
import java.io.File
import java.io.FileFilter
import kotlin.reflect.KFunction
import logging.Logger

/**
 * Processor for Delete command.
 */
class DeleteCommandProcessor(private val pathFinder: FileAccessChecker) :
    CommandProcessor<DeleteCommand> {

    override val commandFactory = ::DeleteCommand

    override val commandConverter: KFunction<DeleteCommand> get() {
        return commandFactory
    }

    /**
     * Delete files in [pathname] directory matching given [wildcard]. If [isWildcard] is set
     * to false, the [wildcard] is matched as a plain file name.
     *
     * @param pathname File path.
     * @param wildcard File name pattern.
     * @param fileType Optional filter for the file type.
     * @param isWildcard File name is wildcard.
     * @param ignoreCase Matching as case-insensitive.
     *
     * @return True if all matching files was deleted, false on failure.
     */
    private fun deleteMatchingFiles(
        pathname: File,
        wildcard: String,
        fileType: FileFilter?,
        isWildcard: Boolean,
        ignoreCase: Boolean
    ): Boolean {
        // Optional type filter goes first, then exactly one name filter; the wildcard flag picks
        // pattern matching or a plain name comparison.
        val filters = buildList<FileFilter> {
            if (fileType != null) {
                add(fileType)
            }
            add(
                if (isWildcard) {
                    FileFilters.wildcardFilter(wildcard, ignoreCase)
                } else {
                    FileFilters.nameFilter(wildcard, ignoreCase)
                }
            )
        }
        // listFiles returns null when the path is not a readable directory, so that case is
        // handled the same as no match below.
        val matchingFiles = pathname.listFiles(FileFilters.combine(filters))

        // No match is an error only for an exact file name
        if (matchingFiles.isNullOrEmpty()) {
            // With wildcards an empty match counts as success, so deleting a pattern that matches
            // nothing returns true.
            if (isWildcard) {
                Logger.verbose(TAG, "No file matched the wildcard=$wildcard in path=$pathname")
            } else {
                throw ApiException(
                    ReturnCode.DELETE_FILE_NOT_FOUND,
                    "File does not EXIST"
                )
            }
            return true
        }

        // Every match is attempted even after a failure; results are collected so one failed
        // delete makes the whole command fail.
        matchingFiles.map { file ->
            Logger.debug(TAG, "Deleting file=$file")
            deleteFile(file).also { deleted ->
                if (!deleted) {
                    Logger.warn(TAG, "Failed to delete file=$file")
                }
            }
        }.let { results ->
            return if (results.isNotEmpty()) {
                results.all { it } // All files deleted
            } else {
                // Unreachable in practice since the empty case returned above, but keeps the
                // result true for an empty list.
                true // Empty array, not a single matching file to delete = consider as success
            }
        }

    }

    /**
     * Resolve the file path against the optional location to the [File] object.
     *
     * @param filePath Full or relative path to the file, always includes the file name.
     * @param location Optional location of the file.
     *
     * @return [File] object pointing to the parent directory of the given file.
     */
    private fun resolveParentDir(filePath: String, location: String?): File {
        // The command's file name may carry directories, so the parent of the resolved file is the
        // directory that gets scanned.
        val fullPath = BooleanParser.resolvePath(filePath, location)
        val target = pathFinder.getWritableFile(fullPath)
        val parentDir = target.parentFile
            ?: throw IllegalArgumentException("Invalid path='$target'")
        return parentDir
    }

    /**
     * Maps "f" to files only, "d" to directories only, "a" or null to no type filter; any other
     * value is rejected. Case is ignored.
     */
    private fun toFileFilter(type: String?): FileFilter? {
        val fileType = type?.lowercase()

        val filter = when (fileType) {
            "f" -> FileFilter { it.isFile }
            "d" -> FileFilter { it.isDirectory }
            "a", null -> null // Accept both
            else -> throw IllegalArgumentException("Invalid file type=$type")
        }
        return filter
    }

    override suspend fun process(
        command: DeleteCommand,
        commandContext: CommandContext
    ): CommandResult {
        val filePath = requireNotNull(command.targetName) { "File name missing" }
        val fileType = toFileFilter(command.type)

        val parentDir = resolveParentDir(filePath, command.location)
        // Missing flags default to exact, case-sensitive matching.
        val isWildcard = command.useWildcards ?: false
        val ignoreCase = command.ignoreCase ?: false

        // The target's file name is the name pattern, matched in the directory the path names.
        val success = deleteMatchingFiles(parentDir, File(filePath).name, fileType, isWildcard, ignoreCase)
        return buildResult(success, ReturnCode.DELETE_FAILED)
    }

    companion object {
        private val TAG = Logger.tagFor("DeleteCommandProcessor")
    }
}
