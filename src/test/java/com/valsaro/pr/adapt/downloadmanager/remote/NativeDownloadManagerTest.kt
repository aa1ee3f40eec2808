package com.valsaro.pr.adapt.downloadmanager.remote

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.util.Pair
import app.factory.DownloadRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The DownloadManager wrapper on Robolectric's DownloadManager: what a download request becomes
 * when it is enqueued, and a download cancelled by its id.
 */
@RunWith(RobolectricTestRunner::class)
class NativeDownloadManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val downloadManager = context.getSystemService(DownloadManager::class.java)
    private val manager = NativeDownloadManager(context)

    /**
     * Only the network, notification and title vary between requests. Everything else is fixed, so
     * the later field checks hold for both.
     */
    private fun request(allowMobileData: Boolean, showNotification: Boolean, title: String?) = DownloadRequest(
        "I7C3", Uri.parse("https://files.example/app.apk"), File("/sdcard/app.apk"), "abc", title,
        description = "An app", headers = mapOf("Authorization" to "token"),
        showNotification = showNotification, allowMobileData = allowMobileData
    )

    @Test fun enqueuedRequestCarriesNetworkNotificationAndPartFile() {
        // The outer `shadowOf` reads the request's fields. The inner one fetches the request by
        // the id `enqueue2` returns.
        val wifiOnly = shadowOf(shadowOf(downloadManager).getRequest(manager.enqueue2(request(false, false, " "))))
        assertEquals(DownloadManager.Request.NETWORK_WIFI, wifiOnly.allowedNetworkTypes)
        assertFalse(wifiOnly.allowedOverMetered)
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, wifiOnly.notificationVisibility)
        // The download is written to the destination name plus ".part", e.g. app.apk →
        // app.apk.part.
        assertEquals("app.apk.part", wifiOnly.destination.lastPathSegment)
        assertEquals(Uri.parse("https://files.example/app.apk"), wifiOnly.uri)
        assertEquals("An app", wifiOnly.description.toString())
        assertEquals(listOf(Pair("Authorization", "token")), wifiOnly.requestHeaders)
        // A blank title (" ") leaves the request with no title at all.
        assertNull(wifiOnly.title)

        val anyNetwork = shadowOf(shadowOf(downloadManager).getRequest(manager.enqueue2(request(true, true, "App"))))
        // Allowing mobile data adds NETWORK_MOBILE to NETWORK_WIFI and also permits metered
        // networks.
        assertEquals(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE, anyNetwork.allowedNetworkTypes)
        assertTrue(anyNetwork.allowedOverMetered)
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, anyNetwork.notificationVisibility)
        assertEquals("App", anyNetwork.title.toString())
    }

    @Test fun cancellingRemovesTheDownloadOnce() {
        val id = manager.enqueue2(request(true, true, "App"))
        // The first `isActive` reports the download as present and removes it, so the second call
        // finds nothing and the request count drops to 0.
        assertTrue(manager.isActive(id))
        assertFalse(manager.isActive(id))
        assertEquals(0, shadowOf(downloadManager).requestCount)
    }
}
