/*
 * Wraps the platform DownloadManager service: it builds and enqueues requests from a
 * DownloadRequest, and reads the service's cursor rows into DownloadStatus values. getDownloadInfo
 * turns a download id into a Completable. It fails with a DownloadManagerException when the row is
 * missing or failed. Otherwise it waits for either a cursor change showing the download finished
 * or the completion broadcast for that id, whichever comes first. All service access goes through
 * one lazily fetched DownloadManager, and each row read into a status is also logged.
 */
package com.valsaro.pr.adapt.downloadmanager.remote

import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import app.rx.extras.BroadcastObservables
import com.valsaro.pr.adapt.downloadmanager.DownloadManagerException
import cursors.getLongOrDefault
import download.DownloadManagerApi
import download.withDescription
import download.withHeaders
import download.withRequiresCharging
import download.withRequiresDeviceIdle
import download.withVisibility
import logging.Logger
import app.factory.DownloadRequest
import app.factory.DownloadStatus
import observers.CommandProcessor
import androidx.core.database.getIntOrNull
import androidx.core.database.getLongOrNull
import androidx.core.database.getStringOrNull
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

open class NativeDownloadManager(private val context: Context) : DownloadManagerApi {

    /**
     * Fetched on first use, not at construction. If the service is unavailable, the first access
     * throws code 2002, and Kotlin's lazy does not cache that failure, so a later access tries
     * again.
     */
    private val downloadManagerLazy: Lazy<DownloadManager> = lazy {
        ContextCompat.getSystemService(context, DownloadManager::class.java)
            ?: throw DownloadManagerException(2002)
    }

    override fun isActive(id: Long): Boolean {
        return getDownloadManager().remove(id) > 0
    }

    override fun getDownloadInfo(id: Long): Completable {
        // Deferred so the status query runs at subscription time, not when the Completable is
        // created.
        return Completable.defer {

            // A missing row fails with code -1, not the 2000 "canceled" code used after waiting.
            val info = getRequest(id) ?: throw DownloadManagerException(
                -1, "Missing download with id=$id"
            )

            // The failure carries the row's COLUMN_REASON value as its code.
            if (info.status == DownloadManager.STATUS_FAILED) {
                throw DownloadManagerException(info.reason, "Download $id failed")
            }

            // Pending, paused and running states all fall through to waiting.
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                Completable.complete()
            } else {
                // Need to await the corresponding download intent from BroadcastReceiver
                awaitCompletion(id)
            }
        }
    }

    override fun getRequest(id: Long): DownloadStatus? {
        // Filtering by id yields at most one row, so only the first is read. A null cursor also
        // gives null.
        return getDownloadManager().query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) readDownloadStatus(cursor) else null
        }
    }

    override fun getRequestByName(uri: String): DownloadStatus? {
        // Scans every download the service reports, in cursor order, and stops at the first row
        // whose COLUMN_URI matches exactly.
        return getDownloadManager().query(DownloadManager.Query())?.use { cursor ->
            while (cursor.moveToNext()) {
                // The return inside use is non-local: it leaves the method and still closes the
                // cursor. If that row cannot be read into a status, the result is null and no
                // later rows are checked.
                if (uri == cursor.getColumnValue(DownloadManager.COLUMN_URI) { c, i -> c.getStringOrNull(i) }) {
                    return readDownloadStatus(cursor)
                }
            }
            null
        }
    }

    /**
     * Treats id as a last-modified timestamp cutoff. Every download modified strictly before it is
     * removed, and the count the service reports as removed is returned.
     */
    override fun getReason(id: Long): Int {
        val ids = mutableSetOf<Long>()

        // Collect downloads whose last_modified_timestamp is older than the given value
        getDownloadManager().query(DownloadManager.Query())?.use { cursor ->
            while (cursor.moveToNext()) {
                val downloadId = cursor.getLongOrDefault(DownloadManager.COLUMN_ID, null)
                val timestamp = cursor.getLongOrDefault(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, null)
                // Rows lacking either column are kept. For example, with cutoff 1000, a row
                // stamped 999 is collected and one stamped 1000 is not.
                if (downloadId != null && timestamp != null && timestamp < id) {
                    ids += downloadId
                }
            }
        }

        // remove is skipped entirely when nothing matched, so the result is 0 without a service
        // call.
        return if (ids.isNotEmpty()) {
            getDownloadManager().remove(*ids.toLongArray())
        } else {
            0
        }
    }

    /**
     * Only checks whether a row for the id exists. It is true even for failed downloads, and false
     * when the query returns null.
     */
    override fun remove2(id: Long): Boolean {
        return queryById(id).use { cursor -> cursor.moveToFirst() }
    }

    override fun getUri(id: Long): Uri? {
        return getDownloadManager().getUriForDownloadedFile(id)
    }

    override fun enqueue2(request: DownloadRequest): Long {

        // With allowMobileData set, both Wi-Fi and mobile bits are allowed. Roaming and metered
        // permission below follow the same flag.
        val networkType = if (request.allowMobileData) {
            DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
        } else {
            DownloadManager.Request.NETWORK_WIFI
        }

        val notificationVisibility = if (request.showNotification) {
            DownloadManager.Request.VISIBILITY_VISIBLE
        } else {
            DownloadManager.Request.VISIBILITY_HIDDEN
        }

        // The file is written under the app's external Downloads directory with a ".part" suffix
        // added to the target file's name, so a name "a.bin" becomes "a.bin.part".
        val downloadRequest = DownloadManager.Request(request.uri).withDescription(request.description).withHeaders(request.headers)
            .withVisibility(request.showNotification)
            .withRequiresCharging(request.requiresCharging).withRequiresDeviceIdle(request.requiresDeviceIdle)
            .setDestinationInExternalFilesDir(
                context, Environment.DIRECTORY_DOWNLOADS, "${request.file.name}.part"
            ).setAllowedOverRoaming(request.allowMobileData).setAllowedOverMetered(request.allowMobileData)
            .setAllowedNetworkTypes(networkType).setNotificationVisibility(notificationVisibility)

        // Set request title only if it's not blank/empty
        if (!request.title.isNullOrBlank()) {
            downloadRequest.setTitle(request.title)
        }

        // Only the enqueue call is guarded. Errors while building the request above propagate
        // unchanged.
        try {
            val downloadId = getDownloadManager().enqueue(downloadRequest)

            Logger.info(
                logger,
                "Download '${request.uri}' -> '${request.file}' scheduled with id=$downloadId"
            )

            return downloadId
        } catch (e: DownloadManagerException) {
            throw e
        } catch (e: Exception) {
            Logger.error(logger, "Enqueue error", e)
            // Any other enqueue error becomes code 2003 when the system downloads provider is
            // disabled. Otherwise the original exception is rethrown.
            if (!isDownloadProviderEnabled()) {
                throw DownloadManagerException(2003)
            } else {
                throw e
            }
        }
    }

    /**
     * Both sources only signal that something happened, so the row is re-read afterwards to decide
     * between success and failure.
     */
    private fun awaitCompletion(downloadId: Long): Completable {
        // amb keeps whichever source completes or errors first and disposes the other.
        return observeCompletion(downloadId).ambWith(awaitBroadcast(downloadId)).doOnComplete {
            // A row that vanished while waiting is reported as code 2000. A failed row uses its
            // reason code. Any other state completes normally.
            val info = getRequest(downloadId) ?: throw DownloadManagerException(
                2000, "Download $downloadId canceled by user"
            )

            if (info.status == DownloadManager.STATUS_FAILED) {
                throw DownloadManagerException(info.reason, "Download $downloadId failed")
            }
        }
    }

    // Re-checks the download on every change until it is finished or gone
    private fun observeCompletion(downloadId: Long): Completable {
        // Results are moved to the io scheduler so the status queries in the predicate do not run
        // on the emitting thread.
        val query = CommandProcessor.observeCursor({ queryById(downloadId) }, false).observeOn(Schedulers.io())
        // The emitted value is ignored, and the row is re-read on each emission. A missing row
        // counts as finished so the wait ends.
        val status: (Boolean) -> Boolean = { getRequest(downloadId)?.isFinished ?: true }
        // takeUntil includes the element that satisfied the predicate and then completes.
        // ignoreElements turns that into plain completion.
        return query.takeUntil { changed -> status(changed) }.ignoreElements()
    }

    private fun awaitBroadcast(downloadId: Long): Completable {
        // Broadcasts for other downloads are filtered out. An intent without the extra reads as -1
        // and never matches a real id. The first match completes the stream.
        return BroadcastObservables.broadcasts(context, DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .observeOn(Schedulers.io()).filter { intent ->
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId
            }.firstElement().ignoreElement().doOnComplete {
                Logger.debug(logger, "DOWNLOAD_COMPLETE action received for=", downloadId)
            }
    }

    /**
     * When the service returns no cursor, an empty cursor with no columns stands in, so
     * moveToFirst is false and callers can always close it.
     */
    private fun queryById(id: Long): Cursor {
        return getDownloadManager().query(DownloadManager.Query().setFilterById(id))
            ?: MatrixCursor(emptyArray())
    }

    private fun logStatus(id: Long, status: DownloadStatus, remoteUri: String?) {
        Logger.debug(logger, "Download ID='$id' $status")
        // Any status other than the four listed, including STATUS_FAILED, is logged as a failure
        // at warn level.
        when (status.status) {
            DownloadManager.STATUS_PENDING -> Logger.debug(logger, "Download '$remoteUri' PENDING")

            DownloadManager.STATUS_PAUSED -> Logger.debug(
                logger, "Download '$remoteUri' PAUSED, reason=${status.reason}"
            )

            DownloadManager.STATUS_RUNNING -> Logger.debug(
                logger,
                "Downloading '$remoteUri' -- ${status.bytesDownloaded}/${status.totalBytes} -- ${status.progress}%"
            )

            DownloadManager.STATUS_SUCCESSFUL -> Logger.debug(logger, "Download '$remoteUri' COMPLETE")

            else -> Logger.warn(
                logger, "Download '$remoteUri' FAILED, reason=${status.reason}"
            )
        }
    }

    /**
     * Default and enabled states both count as enabled. Only the two disabled states return false.
     */
    private fun isDownloadProviderEnabled(): Boolean {
        val providerState = context.packageManager.getApplicationEnabledSetting(
            "com.android.providers.downloads"
        )
        return providerState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && providerState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
    }

    private fun readDownloadStatus(cursor: Cursor): DownloadStatus? {
        // A row without an id or status cannot form a status, so null is returned and nothing is
        // logged.
        val id = cursor.getColumnValue(DownloadManager.COLUMN_ID) { c, i ->
            c.getLongOrNull(i)
        } ?: return null
        // Missing size or progress columns read as 0. A missing reason reads as ERROR_UNKNOWN.
        val totalBytes = cursor.getColumnValue(DownloadManager.COLUMN_TOTAL_SIZE_BYTES) { c, i ->
            c.getLongOrNull(i)
        } ?: 0L
        val bytesDownloaded = cursor.getColumnValue(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR) { c, i ->
            c.getLongOrNull(i)
        } ?: 0L
        val status = cursor.getColumnValue(DownloadManager.COLUMN_STATUS) { c, i ->
            c.getIntOrNull(i)
        } ?: return null
        val reason = cursor.getColumnValue(DownloadManager.COLUMN_REASON) { c, i ->
            c.getIntOrNull(i)
        } ?: DownloadManager.ERROR_UNKNOWN
        // The remote URI is read only for logging and is not stored in the result.
        val localUri = cursor.getColumnValue(DownloadManager.COLUMN_LOCAL_URI) { c, i ->
            c.getStringOrNull(i)
        }
        val remoteUri = cursor.getColumnValue(DownloadManager.COLUMN_URI) { c, i ->
            c.getStringOrNull(i)
        }

        val result = DownloadStatus(id, status, reason, totalBytes, bytesDownloaded, localUri)

        logStatus(id, result, remoteUri)

        return result
    }

    private fun getDownloadManager(): DownloadManager {
        return downloadManagerLazy.value
    }

    /**
     * getColumnIndex returns -1 for an absent column. That case yields null instead of calling the
     * reader with an invalid index.
     */
    private fun <T> Cursor.getColumnValue(
        name: String, p: (Cursor, Int) -> T
    ): T? {
        val position = getColumnIndex(name)
        return if (position < 0) null else p(this, position)
    }

    companion object {
        private val logger = Logger.createTag("NativeDownloadManager")
    }

}
