/*
 * Runs an install command for an archive. It requires a non-null identifier, checks the
 * INSTALL_PACKAGES permission and resolves the archive through the FileAccessChecker. It then
 * builds an InstallRequest from the command fields, filling in defaults, prefetches the
 * notification icons and suspends until AppManager.install completes. Failures surface as
 * exceptions: ApiException for a missing permission or file, IllegalArgumentException for a
 * missing identifier, and whatever the install stream emits. Subclasses fix the command type T,
 * which must be both an AppCommand and a NotificationCommand, and can reuse the protected helpers.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.graphics.drawable.Drawable
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.SuccessResult
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.AppCommand
import com.valsaro.pr.adapt.api.command.NotificationCommand
import com.valsaro.pr.adapt.appmanager.AppInfo
import com.valsaro.pr.adapt.appmanager.AppManager
import com.valsaro.pr.adapt.appmanager.AppManager.InstallRequest
import com.valsaro.pr.adapt.appmanager.progress.ProgressNotification.ActionType
import com.valsaro.pr.adapt.gui.prefetch
import com.valsaro.pr.adapt.utils.FileAccessChecker
import app.android.permission.hasAccess
import app.text.parseEnumOrNull
import app.text.toFile
import logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import java.io.File

abstract class BaseInstallCommandProcessor<T>(
    private val context: Context,
    private val appManager: AppManager,
    private val pathFinder: FileAccessChecker,
) : CommandProcessor<T> where T : AppCommand, T : NotificationCommand {

    companion object {
        private val TAG = Logger.tag("BaseInstallCommandProcessor")
    }

    /**
     * Find the archive file
     */
    private fun findArchive(archiveFileName: String): File {
        // The resolved file counts only if it exists on disk; otherwise takeIf yields null and the
        // elvis below throws INSTALL_FILE_NOT_FOUND with the requested name.
        val file = pathFinder
            .getReadableFile(archiveFileName.toFile())
            .takeIf {
                it.exists()
            }

        return file
            ?: throw ApiException(
                ReturnCode.INSTALL_FILE_NOT_FOUND,
                "File '$archiveFileName' not found"
            )
    }

    private suspend fun prefetchPicture(value: String?): Drawable? {
        // The lowercased copy is used only to match the sentinels, so "None" or "DEFAULT" are
        // skipped too, while the loader still receives the original value.
        val pictureValue = value?.lowercase()

        // "none" and "default" are the fallbacks createInstallRequest uses for the large and small
        // icon, so a command without icons triggers no loading.
        if (pictureValue == null || pictureValue == "default" || pictureValue == "none") {
            return null
        }

        val imageLoader = context.imageLoader

        val request = imageLoader.prefetch(context, value)

        return when (request) {
            is SuccessResult -> {
                request.drawable
            }
            is ErrorResult -> {
                // An ErrorResult is logged and turned into null rather than an exception, so a bad
                // icon does not abort the install.
                Logger.log(TAG, "Failed to prefetch image=$value, error=${request.throwable}")
                null
            }
        }
    }

    /**
     * Check if we have permission to install the app
     */
    private fun checkInstallPermission() {
        if (!context.hasAccess("android.permission.INSTALL_PACKAGES")) {
            throw ApiException(
                ReturnCode.COMMAND_FAILED_MISSING_PERMISSION,
                "Missing installation permission"
            )
        }
    }

    protected fun createInstallRequest(
        command: T,
        instructionId: String,
        archiveFile: File,
        appInfo: AppInfo
    ): InstallRequest {
        // The id joins both ids with a literal C, e.g. instruction "42" and command "7" give
        // "42C7".
        return InstallRequest(
            id = instructionId + "C" + command.id,
            appInfo = appInfo,
            cancelId = command.cancelId,
            isShowProgressNotification = command.isShowNotification ?: true,
            archiveFile = archiveFile,
            firstLaunchObserver = command.firstLaunchNotifyPackage,
            summaryAction = command.notificationActionTarget?.let {
                // Falls back to DIALOG both when no target is given and when parsing yields null.
                it.parseEnumOrNull(ActionType::class.java)
            } ?: ActionType.DIALOG,
            summaryActionText = command.notificationActionText,
            notificationLargeIcon = command.notificationIcon ?: "none",
            notificationSmallIcon = command.notificationSmallIcon ?: "default",
            notificationAppName = command.notificationAppName,
            isShowSummaryNotification = command.isShowSummaryNotification ?: true,
            isForceInstall = command.isForceInstall ?: false,
            isInstallShortcut = command.isHomeShortcut ?: true,
            isEnabledOnly = command.isEnabledPackageOnly ?: true
        )
    }

    protected suspend fun prefetchPictures(request: InstallRequest): Job {
        // coroutineScope returns only after both launches finish, so the returned Job is already
        // complete and the install starts after the icons have loaded or failed; an exception in
        // either child cancels the other and propagates.
        return coroutineScope {
            launch {
                prefetchPicture(request.notificationLargeIcon)
            }

            launch {
                prefetchPicture(request.notificationSmallIcon)
            }
        }
    }

    override suspend fun execute(command: T, commandContext: CommandContext): CommandProcessor.CommandResult {
        // A missing identifier is raised as IllegalArgumentException, not as an ApiException with
        // a ReturnCode.
        val archiveFileName = command.identifier
            ?: throw IllegalArgumentException("Missing archive file param")

        // The permission is checked before the archive lookup, so a missing permission is reported
        // even when the file is also absent.
        checkInstallPermission()

        val archiveFile = findArchive(archiveFileName)

        // The display name falls back to the archive's file name, e.g. "app.apk" when the command
        // gives none.
        val appInfo = AppInfo(
            displayName = command.displayName ?: archiveFile.name,
            appDescription = command.appDescription,
            appDeveloper = command.appDeveloperName,
            appDeveloperContact = command.appDeveloperContact
        )

        val request = createInstallRequest(command, commandContext.instructionId, archiveFile, appInfo)

        // Prefetch pictures if there is any
        prefetchPictures(request)

        // Install the app - if there is any error, it will throw error
        appManager.install(request).await()

        // Reached only if the awaited install finishes without error.
        return CommandProcessor.CommandResult.success()
    }
}
