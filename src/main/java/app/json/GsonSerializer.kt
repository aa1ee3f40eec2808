/*
 * Writes a SyncSource subtype as JSON with the given Gson, using the fixed class as the declared
 * type. Output goes to a buffered writer opened from the supplied output and closed afterwards.
 */
package app.json

import app.cache.DataWriter
import app.io.OutputSupplier
import app.sync.SyncSource
import com.google.gson.Gson

internal class GsonSerializer<T : SyncSource>(
    private val clazz: Class<T>,
    private val gson: Gson
) : DataWriter<T> {

    override fun write(
        data: T,
        out: OutputSupplier
    ) {
        out.openForWrite().bufferedWriter().use { gson.toJson(data, clazz, it) }
    }

}
