/*
 * Adapts a LogFile key-value cache to Repository. It wraps text in LogFile on write, unwraps it on
 * read and removes entries by age.
 */
package app.repository.log

import io.reactivex.Completable
import io.reactivex.Maybe
import app.cache.KeyValueCache
import com.valsaro.pr.adapt.repository.log.LogFile

internal class LocalLogRepository(
    private val localSource: KeyValueCache<String, LogFile>
) : Repository {

    override fun write(id: String, log: String): Completable {
        val file = LogFile(log)
        return localSource.put(id, file)
    }

    override fun clear(): Completable = localSource.close()

    /**
     * Null or blank content completes the Maybe empty rather than emitting.
     */
    override fun readContent(id: String): Maybe<String> {
        return localSource.get(id)
            .filter { it.content.isNullOrBlank().not() }
            .map { it.content }
    }

    override fun deleteOlderThan(timeMillis: Long): Completable {
        // Keys with value v in [1, timeMillis) are removed, for example v=999 with
        // timeMillis=1000, but not v=1000.
        return localSource.keys()
            .flatMapMaybe { key ->
                // Entries without a known modification time (0) are kept
                localSource.sizeOf(key)
                    .filter { lastModify -> lastModify in 1 until timeMillis }
                    .map { key }
            }
            .flatMapCompletable { key -> localSource.remove(key) }
    }
}
