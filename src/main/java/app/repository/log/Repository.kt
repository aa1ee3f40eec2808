package app.repository.log

import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * Stored logs, one per id (LocalLogRepository).
 */
interface Repository : app.sync.Repository {

    fun write(id: String, log: String): Completable

    /** The stored log of the id; empty when there is none or it is blank. */
    fun readContent(id: String): Maybe<String>

    /** Removes the logs last modified before timeMillis. */
    fun deleteOlderThan(timeMillis: Long): Completable

    // The names LogManager reads.
    fun store(id: String, log: String): Completable = write(id, log)

    /**
     * The aliases only forward, so an override of write, readContent or deleteOlderThan changes
     * both names.
     */
    fun findById(id: String): Maybe<String> = readContent(id)

    fun removeOlderThan(timeMillis: Long): Completable = deleteOlderThan(timeMillis)
}
