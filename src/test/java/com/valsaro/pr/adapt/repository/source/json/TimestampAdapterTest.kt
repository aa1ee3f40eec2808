package com.valsaro.pr.adapt.repository.source.json

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.Date

/** The timestamps the cloud reads and writes: UTC "yyyy-MM-ddTHH:mm:ssZ", or a plain date. */
class TimestampAdapterTest {
    private val gson = GsonBuilder().registerTypeAdapter(Date::class.java, TimestampAdapter()).create()

    @Test fun writesAndReadsTheCloudsDateFormats() {
        // 1577934245000 ms is 2020-01-02 03:04:05 UTC. A plain date reads as midnight UTC of that
        // day, 1577923200000.
        assertEquals("\"2020-01-02T03:04:05Z\"", gson.toJson(Date(1577934245000L)))
        assertEquals(Date(1577934245000L), gson.fromJson("\"2020-01-02T03:04:05Z\"", Date::class.java))
        assertEquals(Date(1577923200000L), gson.fromJson("\"2020-01-02\"", Date::class.java))
        assertThrows(JsonParseException::class.java) { gson.fromJson("\"next tuesday\"", Date::class.java) }
    }
}
