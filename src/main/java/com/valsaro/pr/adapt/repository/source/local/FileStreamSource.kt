package com.valsaro.pr.adapt.repository.source.local

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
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

    override fun sizeOf(key: K): Maybe<Long> {
        // A lastModified of 0 is treated as absent, since that is what the filesystem reports for
        // a missing file.
        return Single.fromCallable { filesystem.lastModified(keyMapper.convert(key)) }
            .filter { lastModified ->
                // Files could return lastModified == 0 in case if file doesn't exists
                lastModified > 0L
            }
    }

    override fun getMetadata(key: K): Single<InputSupplier> {
        return Single.just(key)
            .map(keyMapper::convert)
            .map(::assertExists)
            .map { InputSupplier { filesystem.openInputStream(it) } }
    }

    override fun count(): Single<Int> {
        return Single.fromCallable { filesystem.count(directory, fileNameFilter) }
    }

    override fun contains(key: K): Single<Boolean> {
        return Single.just(key)
            .map(keyMapper::convert)
            .map { filesystem.exists(it) }
    }

    override fun keys(): Observable<K> {
        return deferredFiles()
            .map(keyMapper::reverse)
    }

    override fun getState(key: K): Single<OutputSupplier> {
        return Single.just(key)
            .map(keyMapper::convert)
            .map(::createRepoDirectory)// Missing parent directory is created before writing
            .map { OutputSupplier { filesystem.openOutputStream(it) } }
    }

    override fun close(): Completable {
        // Only files accepted by fileNameFilter are deleted, so other content in the shared
        // directory survives close.
        return Single.fromCallable { filesystem.deleteMatching(directory) { file -> fileNameFilter.accept(directory, file.name) } }
            .flatMapCompletable { success ->
                if(success) {
                    Completable.complete()
                }
                else {
                    // A false result from deletion becomes a RepositoryException failure instead
                    // of silently succeeding.
                    RepositoryException("File removing failed")
                        .let(Completable::error)
                }
            }
            .doOnSubscribe { Logger.trace(TAG, "Removing all files under '$directory'") }
    }

    override fun remove(key: K): Completable {
        return Single.just(key)
            .map(keyMapper::convert)
            .doOnSuccess { file -> Logger.trace(TAG, "Removing file='$file' for key='$key'") }
            .map { filesystem.delete(it) }
            .flatMapCompletable { success ->
                if(success) {
                    Completable.complete()
                }
                else {
                    RepositoryException("File removing failed")
                        .let(Completable::error)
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
    private fun deferredFiles(): Observable<File> {
        // The listing is taken on subscription, so each consumer sees the directory as it is at
        // that moment.
        return Observable.defer { Observable.fromArray(*filesystem.listFiles(directory, fileNameFilter)) }
    }

    private companion object {

        private val TAG = Logger.tag("FileStreamSource")

    }

}
