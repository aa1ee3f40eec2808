package app.repository.log

import c3.a_2
import c3.i_2
import app.cache.KeyValueCache
import com.valsaro.pr.adapt.repository.log.LogFile

/**
 * Stores each log as a LogFile under its id; blank content is treated as absent on read.
 */
internal class LocalLogRepository(
    private val localSource: KeyValueCache<String, LogFile>
) : Repository {

    override fun write(id: String, log: String): a_2 {
        val file = LogFile(log)
        return localSource.put(id, file)
    }

    override fun clear(): a_2 = localSource.close()

    /**
     * A stored log whose content is null or blank yields an empty result rather than an empty
     * string.
     */
    override fun readContent(id: String): i_2<String> {
        return localSource.get(id)
            .n { it.content.isNullOrBlank().not() }
            .v { it.content }
    }

    /**
     * Removes only keys whose modification time is positive and strictly before timeMillis.
     */
    override fun deleteOlderThan(timeMillis: Long): a_2 {
        return localSource.keys()
            .O { key ->
                // Entries without a known modification time (0) are kept
                localSource.lastModified(key)
                    .n { lastModify -> lastModify in 1 until timeMillis }
                    .v { key }
            }
            .M { key -> localSource.remove(key) }
    }
}
