package com.valsaro.pr.adapt.repository.source.local

import c3.a_2
import c3.i_2
import c3.n_2
import c3.t_2
import app.cache.KeyCache
import com.valsaro.pr.adapt.repository.RepositoryException
import logging.Logger
import io.streams.FileSystem
import app.io.InputSupplier
import app.io.OutputSupplier
import java.io.File
import java.io.FileNotFoundException
import java.io.FilenameFilter

/**
 * Key source backed by files stored under a local [directory].
 */
internal class FileStreamSource<K>(private val filesystem: FileSystem,
                                   private val directory: File,
                                   private val keyMapper: BiConverter<K, File>,
                                   private val fileNameFilter: FilenameFilter = FilenameFilter { _, _ -> true }) : KeyCache<K> {

    override fun getLastModified(key: K): i_2<Long> {
        // A lastModified of 0 is treated as absent, since that is what the filesystem reports for
        // a missing file.
        return t_2.v { filesystem.lastModified(keyMapper.forward(key)) }
            .q { lastModified ->
                // Files could return lastModified == 0 in case if file doesn't exists
                lastModified > 0L
            }
    }

    override fun getInput(key: K): t_2<InputSupplier> {
        return t_2.x(key)
            .y(keyMapper::forward)
            .y(::assertExists)
            .y { InputSupplier { filesystem.openInputStream(it) } }
    }

    override fun count(): t_2<Int> {
        return t_2.v { filesystem.count(directory, fileNameFilter) }
    }

    override fun contains(key: K): t_2<Boolean> {
        return t_2.x(key)
            .y(keyMapper::forward)
            .y { filesystem.exists(it) }
    }

    override fun keys(): n_2<K> {
        return deferredFiles()
            .Z(keyMapper::backwards)
    }

    override fun getOutput(key: K): t_2<OutputSupplier> {
        return t_2.x(key)
            .y(keyMapper::forward)
            .y(::createRepoDirectory)// Missing parent directory is created before writing
            .y { OutputSupplier { filesystem.openOutputStream(it) } }
    }

    override fun close(): a_2 {
        // Only files accepted by fileNameFilter are deleted, so other content in the shared
        // directory survives close.
        return t_2.v { filesystem.deleteMatching(directory) { file -> fileNameFilter.accept(directory, file.name) } }
            .s { success ->
                if(success) {
                    a_2.i()
                }
                else {
                    // A false result from deletion becomes a RepositoryException failure instead
                    // of silently succeeding.
                    RepositoryException("File removing failed")
                        .let(a_2::q)
                }
            }
            .p { Logger.trace(TAG, "Removing all files under '$directory'") }
    }

    override fun remove(key: K): a_2 {
        return t_2.x(key)
            .y(keyMapper::forward)
            .n { file -> Logger.trace(TAG, "Removing file='$file' for key='$key'") }
            .y { filesystem.delete(it) }
            .s { success ->
                if(success) {
                    a_2.i()
                }
                else {
                    RepositoryException("File removing failed")
                        .let(a_2::q)
                }
            }
    }

    /**
     * Make sure the [file] exists and return it.
     *
     * @param file required
     * @throws FileNotFoundException in case there is no [file] available
     */
    private fun assertExists(file: File): File {
        if(!filesystem.exists(file)) {
            "$file doesn't exist".let(::FileNotFoundException)
                .let { throw it }
        }

        return file
    }

    /**
     * Create the parent directory of [file] in case it's missing.
     * NOTE: this method can throw [RepositoryException] in case if directory
     * is unavailable for repository to survive.
     *
     * @param file required
     * @throws RepositoryException in case if couldn't create [file] parent directory
     */
    @Synchronized
    private fun createRepoDirectory(file: File): File {
        file.parentFile?.let { parent ->
            if(!filesystem.exists(parent)) {
                // Another process may create the directory first, making mkdirs return false; that
                // still raises an error here.
                if(!filesystem.mkdirs(parent)) {
                    "Failed to create parent directory '$parent'"
                        .let(::RepositoryException)
                        .let { throw it }
                }
            }
        }

        return file
    }

    /**
     * Lazily stream over full [directory] contents.
     *
     * @return [File]s under [directory]
     */
    private fun deferredFiles(): n_2<File> {
        // The listing is taken on subscription, so each consumer sees the directory as it is at
        // that moment.
        return n_2.p { n_2.S(*filesystem.listFiles(directory, fileNameFilter)) }
    }

    private companion object {

        private val TAG = Logger.tag("FileStreamSource")

    }

}
