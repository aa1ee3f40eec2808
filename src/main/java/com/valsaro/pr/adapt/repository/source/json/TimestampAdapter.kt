/*
 * Converts Date values to and from JSON for Gson: serialize writes a formatted string primitive,
 * or JSON null when the date is null, while deserialize chooses a parser by checking whether the
 * string matches the whole date-time pattern.
 */
package com.valsaro.pr.adapt.repository.source.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import app.util.date.formatDateTime
import app.util.date.parseDate
import app.util.date.parseDateTime
import app.text.ExceptionTranslator
import java.lang.reflect.Type
import java.text.ParseException
import java.util.Date

/**
 * {ISO8601 Timestamp} (de)serializer that you can use with Gson
 */
internal class TimestampAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    override fun serialize(date: Date?, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement {
        return date
            ?.let(::formatDateTime)
            ?.let(::JsonPrimitive)
            ?: JsonNull.INSTANCE
    }

    override fun deserialize(element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): Date? {
        // A null element gives a null Date.
        return element?.run {
            try {
                // Only a string that matches the whole pattern, with four digit groups, seconds
                // and a trailing Z, goes to parseDateTime; any other string goes to parseDate.
                if(Regex(DATETIME_FORMAT).matches(asString)) {
                    parseDateTime(asString)
                }
                else {
                    parseDate(asString)
                }
            }
            catch(e: ParseException) {
                // A ParseException is rethrown through ExceptionTranslator as a
                // JsonParseException, the type Gson deserializers raise.
                throw ExceptionTranslator.unwrapAs(e, JsonParseException::class.java, ::JsonParseException)
            }
        }
    }

    private companion object {

        private const val DATETIME_FORMAT = """\d{4}-\d{2}-\d{2}T\d{2}:\d{2}:\d{2}Z"""

    }

}
