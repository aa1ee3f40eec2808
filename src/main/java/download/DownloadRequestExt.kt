package download

import android.app.DownloadManager
import android.os.Build

fun DownloadManager.Request.withRequiresCharging(
    requiresCharging: Boolean
): DownloadManager.Request {
    // setRequiresCharging and setRequiresDeviceIdle exist only from API 24; older devices skip the
    // flag.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setRequiresCharging(requiresCharging)
    }
    // Returns the same request so calls can be chained.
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
    // This setter is deprecated from Q, so it is only called below that.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        @Suppress("DEPRECATION")
        setVisibleInDownloadsUi(visible)
    }
    return this
}
