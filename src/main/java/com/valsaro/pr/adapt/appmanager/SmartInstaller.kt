/*
 * Downloads an archive and installs it, either as a self-update of the running app or through the
 * app manager. install is the entry point and keeps a fixed order. It validates the target package
 * and the install permission before touching storage, then picks a writable location for the
 * archive. It downloads into that location, installs the result, and finally removes the archive
 * whatever the outcome. The location lookup falls back from the requested folder to the app's
 * external Downloads folder and then to internal storage, and failures surface as ApiException
 * with a ReturnCode.
 */
package com.valsaro.pr.adapt.appmanager

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.annotation.VisibleForTesting
import app.android.permission.hasAccess
import app.factory.DownloadRequest
import app.text.toFile as combine
import app.pm.versionCodeCompat
import app.services.AppServices
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.files.DownloadQueue
import com.valsaro.pr.adapt.utils.FileAccessChecker
import com.valsaro.pr.adapt.utils.isAppEnabled
import io.streams.DirectoryUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import logging.Logger

open class SmartInstaller(
    private val context: Context,
    private val pathFinder: FileAccessChecker,
    private val downloadQueue: DownloadQueue,
    private val updateManager: UpdateManager,
    private val appManager: AppManager
) {
    data class Request(
        val packageName: String?,
        val targetVersion: Long?,
        val fileRequest: DownloadRequest,
        val installRequest: AppManager.InstallRequest
    )

    /**
     * A missing file is not an error; only a delete that fails is reported, as DELETE_FAILED.
     */
    internal fun deleteArchive(file: File) {
        if (file.exists()) {
            Logger.debug(TAG, "Removing archive file '$file'...")
            if (!file.delete()) {
                throw ApiException(ReturnCode.DELETE_FAILED, "Cannot remove file '$file'")
            }
        }
    }

    /**
     * Runs on the IO dispatcher; any download error is logged and rethrown unchanged so that the
     * caller's cleanup in install still runs.
     */
    internal suspend fun doDownload(request: DownloadRequest): File = withContext(Dispatchers.IO) {
        try {
            Logger.info(TAG, describe(request.uri, request.file), " triggered")
            downloadQueue.download(request).also {
                Logger.info(TAG, describe(request.uri, request.file), " COMPLETE")
            }
        } catch (ex: Exception) {
            Logger.error(TAG, "${describe(request.uri, request.file)} failed", ex)
            throw ex
        }
    }

    /**
     * When packageName equals this app's own package, the archive goes to updateManager.upgrade;
     * otherwise it awaits the appManager install, so this returns only after that installation
     * completes or fails.
     */
    internal suspend fun doInstall(request: AppManager.InstallRequest, packageName: String?): Unit =
        withContext(Dispatchers.IO) {
            Logger.info(TAG, "Installing '${request.archiveFile}'")
            if (context.packageName == packageName) {
                updateManager.upgrade(request.archiveFile)
            } else {
                appManager.install(request).await()
            }
        }

    private fun describe(uri: Uri, file: File) = "Download of file='$uri' -> '$file'"

    /**
     * Returns null instead of throwing when the location cannot be accessed, so
     * resolveTargetDirectory can move on to its next candidate.
     */
    private fun resolveDir(name: String, dir: String): File? = try {
        pathFinder.getWritableFile(name.combine(dir))
    } catch (ex: Exception) {
        Logger.warn(TAG, "Failed to access dir=$dir, reason=$ex")
        null
    }

    private fun resolveParentFile(file: File) = file.parentFile?.let { resolveDir(file.name, it.absolutePath) }

    private fun resolveExternalFile(file: File) = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.let {
        resolveDir(file.name, it.absolutePath)
    }

    private fun resolveInternalFile(file: File) = resolveDir(file.name, context.filesDir.absolutePath)

    /**
     * Returns the file for the requested name in the first candidate that resolves and that
     * DirectoryUtils.isUsable accepts, tried in order: the requested file's own parent, external
     * Downloads, then filesDir. DOWNLOAD_CANNOT_CREATE_DIRECTORY is thrown only when all three
     * fail.
     */
    @VisibleForTesting
    internal fun resolveTargetDirectory(file: File): File {
        val parent = resolveParentFile(file)?.takeIf { DirectoryUtils.isUsable(it) }
        if (parent != null) {
            return parent
        }

        val external = resolveExternalFile(file)?.takeIf { DirectoryUtils.isUsable(it) }
        if (external != null) {
            return external
        }

        val internal = resolveInternalFile(file)?.takeIf { DirectoryUtils.isUsable(it) }
        if (internal != null) {
            return internal
        }

        throw ApiException(ReturnCode.DOWNLOAD_CANNOT_CREATE_DIRECTORY, "Cannot create target directory")
    }

    internal fun checkInstallPermission() {
        if (!context.hasAccess(Manifest.permission.INSTALL_PACKAGES)) {
            throw ApiException(ReturnCode.COMMAND_FAILED_MISSING_PERMISSION, "Missing installation permission")
        }
    }

    /**
     * Checks only when both packageName and targetVersion are set and the package is not this app;
     * a package that is not installed passes. With version 5 installed, a target of 5 or 4 throws
     * INSTALL_APK_TO_INSTALL_OLDER_OR_SAME. A target of 6 passes unless isEnabledOnly is set and
     * the package reports disabled; an unknown enabled state (null) also passes.
     */
    internal fun verifyTargetPackage(request: Request) {
        if (request.packageName != null && request.targetVersion != null) {
            if (request.packageName != context.packageName) {
                val pkg = AppServices.getPackageManagerCompat(context).getPackageInfo(request.packageName)
                if (pkg != null) {
                    if (pkg.versionCodeCompat() < request.targetVersion) {
                        if (request.installRequest.isEnabledOnly) {
                            if (context.packageManager.isAppEnabled(request.packageName) == false) {
                                throw ApiException(
                                    ReturnCode.INSTALL_PACKAGE_DISABLED,
                                    "Required package='${request.packageName}' is currently disabled"
                                )
                            }
                        }
                    } else {
                        throw ApiException(
                            ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME,
                            "Required package='${request.packageName}' version=${request.targetVersion} " +
                                    "is older or same as current=${pkg.versionCodeCompat()}"
                        )
                    }
                }
            }
        }
    }

    open suspend fun install(request: Request) {
        verifyTargetPackage(request)
        checkInstallPermission()

        // Points to the downloaded file once the download succeeded, so cleanup removes that one
        var archiveFile = resolveTargetDirectory(request.fileRequest.file)
        // Redirects the download to the resolved location and keeps the rest of the request as
        // given.
        val archiveRequest = request.fileRequest.copy(file = archiveFile)
        try {
            archiveFile = doDownload(archiveRequest)
            val installRequest = request.installRequest.copy(archiveFile = archiveFile)
            doInstall(installRequest, request.packageName)
        } finally {
            // Runs on success and failure alike; if the download threw, this removes whatever was
            // left at the resolved location.
            deleteArchive(archiveFile)
        }
    }

    companion object {
        private val TAG = Logger.tag("SmartInstaller")
    }
}
