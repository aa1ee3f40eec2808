/*
 * Chainable DownloadManager.Request extensions that apply a setting only when the running API
 * level supports it, and always return the same request so calls can be strung together.
 */
package download

import android.app.DownloadManager
import android.os.Build

fun DownloadManager.Request.withRequiresCharging(
    requiresCharging: Boolean
): DownloadManager.Request {
    // Charging and idle constraints exist only from API 24 (N). On older devices the flag is
    // dropped and the request proceeds without it.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setRequiresCharging(requiresCharging)
    }
    return this
}

fun DownloadManager.Request.withRequiresDeviceIdle(
    requiresDeviceIdle: Boolean
): DownloadManager.Request {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setRequiresDeviceIdle(requiresDeviceIdle)
    }
    return this
}

fun DownloadManager.Request.withVisibleInDownloadsUi(
    visible: Boolean
): DownloadManager.Request {
    // setVisibleInDownloadsUi is deprecated from API 29 (Q), so it is called only below Q; on
    // newer devices this does nothing.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        @Suppress("DEPRECATION")
        setVisibleInDownloadsUi(visible)
    }
    return this
}

fun DownloadManager.Request.withDescription(
    description: String?
): DownloadManager.Request {
    // A missing description leaves the request's default.
    if (description != null) {
        setDescription(description)
    }
    return this
}

fun DownloadManager.Request.withHeaders(
    headers: Map<String, String>
): DownloadManager.Request {
    // Each map entry becomes one addRequestHeader call, in the map's iteration order; an empty map
    // adds no headers.
    headers.forEach { (name, value) -> addRequestHeader(name, value) }
    return this
}

fun DownloadManager.Request.withVisibility(
    visible: Boolean
): DownloadManager.Request {
    // Forwards to withVisibleInDownloadsUi, so it affects only Downloads UI listing and does
    // nothing from Q on. Notification visibility is not changed here.
    return withVisibleInDownloadsUi(visible)
}
