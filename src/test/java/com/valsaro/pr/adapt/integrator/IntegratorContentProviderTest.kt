package com.valsaro.pr.adapt.integrator

import android.content.Context
import android.net.Uri
import com.valsaro.pr.adapt.ProgramStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An integrator's query that lacks an argument its API needs, or names no API, is answered with
 * the API's error (the exception message is the ApiError name), before any authorization.
 * Needs the started program: the provider pulls its engine from ComponentHolder.
 */
@RunWith(RobolectricTestRunner::class)
class IntegratorContentProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun query(api: String, vararg args: String) {
        // Process start, as the system does it: the manifest's startup provider runs AdaptInitializer.
        ProgramStart.start()
        Robolectric.setupContentProvider(IntegratorContentProvider::class.java, "com.valsaro.pr.adapt.provider")
        context.contentResolver.query(Uri.parse("content://com.valsaro.pr.adapt.provider/$api"), null, null, arrayOf(*args), null)
    }

    private fun errorOf(api: String, vararg args: String): String? =
        assertThrows(IllegalStateException::class.java) { query(api, *args) }.message

    @Test fun missingArgumentsAndUnknownApisAreRefused() {
        assertEquals("INVALID_PARAM", errorOf("get_usage_stats", "duration=3600000"))
        assertEquals("INVALID_PARAM", errorOf("get_usage_stats", "package_name=all"))
        assertEquals("INVALID_PARAM", errorOf("cancel_download"))
        assertEquals("INVALID_PARAM", errorOf("get_download_stats"))
        assertEquals("API_UNAVAILABLE", errorOf("get_everything"))
    }
}
