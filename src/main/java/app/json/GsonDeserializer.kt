/*
 * Parses a value of the given reflective type with the injected Gson, reading the supplied input
 * as UTF-8 text through a buffered reader that is closed afterwards.
 */
package app.json

import app.cache.DataReader
import app.io.InputSupplier
import com.google.gson.Gson
import java.lang.reflect.Type

open class GsonDeserializer<T: Any>(
    private val type: Type,
    private val gson: Gson
): DataReader<T> {

    override fun read(input: InputSupplier): T {
        return input.openForRead().bufferedReader().use { gson.fromJson<T>(it, type) }
    }

}
