/*
 * Turns exceptions into ReturnCode values. toReturnCode picks a branch by exception type and sends
 * download and remote-repository errors to private helpers. A remote error whose code is 0 has its
 * cause checked for a timeout or a JSON parse failure. Any other type is unwrapped through its
 * cause chain until a type matches, and defaultError is returned when the chain ends without one.
 */
package com.valsaro.pr.adapt.api

import com.google.gson.JsonParseException
import com.valsaro.pr.adapt.android.pm.InstallShortcutException
import com.valsaro.pr.adapt.android.pm.PackageManagerException
import com.valsaro.pr.adapt.api.ReturnCode.*
import com.valsaro.pr.adapt.appmanager.reader.InvalidZipContentException
import com.valsaro.pr.adapt.downloadmanager.DownloadManagerException
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

object ErrorMapper {

    /**
     * Maps download error code to [ReturnCode].
     */
    private fun toDownloadErrorCode(e: DownloadManagerException): ReturnCode {
        // Codes that are not listed fall to HTTP_ERROR rather than a download code; for example,
        // 500 gives HTTP_ERROR.
        return when (e.errorCode) {
            -1 -> DOWNLOAD_INTERNAL_ERROR
            // proprietary codes
            2000 -> DOWNLOAD_CANCELED_BY_USER
            2001 -> DOWNLOAD_WRONG_MD5CHECKSUM
            2002 -> DOWNLOAD_MANAGER_NOT_AVAILABLE
            2003 -> DOWNLOAD_MANAGER_DISABLED
            1006 -> DOWNLOAD_INSUFFICIENT_STORAGE
            1004 -> DOWNLOAD_DATA_ERROR
            403 -> DOWNLOAD_FORBIDDEN
            404 -> DOWNLOAD_FILE_NOT_FOUND_ON_SERVER
            1001, 1007 -> DOWNLOAD_FILE_ERROR
            else -> HTTP_ERROR
        }
    }

    /**
     * Maps HTTP error code to [ReturnCode].
     */
    private fun toHttpErrorCode(e: Throwable?): ReturnCode {
        // A null cause, which toRemoteErrorCode can pass, matches no type and gives HTTP_ERROR.
        return when (e) {
            is TimeoutException, is SocketTimeoutException -> HTTP_REQUEST_TIMEOUT
            is JsonParseException -> HTTP_BODY_PARSING_FAILED
            else -> HTTP_ERROR
        }
    }

    /**
     * Maps error codes of remote repository exceptions to return codes.
     */
    private fun toRemoteErrorCode(e: RemoteRepositoryException): ReturnCode =
        when {
            // The flags are tested in order, so if several are set the first one wins; for
            // example, isNotFound plus isForbidden gives HTTP_NOT_FOUND.
            e.isNotFound -> HTTP_NOT_FOUND
            e.isForbidden -> HTTP_FORBIDDEN
            e.isTooManyRequests -> CLIENT_BLACKLISTED
            e.isUnauthorized -> HTTP_UNAUTHORIZED
            e.isResetContent -> HTTP_RESET
            e.isBadRequest -> HTTP_BAD_REQUEST
            // With no status code, the wrapped cause decides; a SocketTimeoutException cause gives
            // HTTP_REQUEST_TIMEOUT.
            e.errorCode == 0 ->
                toHttpErrorCode(e.cause)
            else -> HTTP_ERROR
        }

    /**
     * Retrieves error code from the exception by inspecting the exception type.
     *
     * @param defaultError error code used in case we cannot determine the error code
     */
    @JvmStatic
    fun toReturnCode(e: Throwable, defaultError: ReturnCode): ReturnCode =
        when (e) {
            is ApiException -> e.errorCode
            is DownloadManagerException -> toDownloadErrorCode(e)
            is RemoteRepositoryException -> toRemoteErrorCode(e)
            is PackageManagerException -> InstallStatusMapper.fromInstallStatus(e.statusMessage)
            is InstallShortcutException -> INSTALL_SHORTCUT_FAILED
            is InvalidZipContentException -> INSTALL_BUNDLE_INVALID_ARCHIVE
            else -> {
                // For example, a RuntimeException wrapping a DownloadManagerException with code
                // 2000 recurses once and yields DOWNLOAD_CANCELED_BY_USER.
                val cause = e.cause
                if (cause != null) toReturnCode(cause, defaultError) else defaultError
            }
        }
}
