/*
 * Handles a smart-install command by building a download request for the archive and an install
 * request for the app. It prefetches the install request's pictures and then passes both requests,
 * with the package name and version code, to the smart installer. Success is returned once install
 * returns.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.net.Uri
import com.valsaro.pr.adapt.api.command.SmartInstallCommand
import com.valsaro.pr.adapt.appmanager.AppInfo
import com.valsaro.pr.adapt.appmanager.AppManager
import com.valsaro.pr.adapt.appmanager.SmartInstaller
import com.valsaro.pr.adapt.utils.FileAccessChecker
import app.factory.DownloadRequest
import java.io.File

open class SmartInstallCommandProcessor(
        context: Context,
        appManager: AppManager,
        pathFinder: FileAccessChecker,
        private val smartInstaller: SmartInstaller
) : BaseInstallCommandProcessor<SmartInstallCommand>(context, appManager, pathFinder) {

    override val commandConverter = ::SmartInstallCommand

    override suspend fun execute(command: SmartInstallCommand, commandContext: CommandContext): CommandResult {
        // download request
        val archiveUrl = requireNotNull(command.archiveUrl) { "Missing archive URL" }
        // requireNotNull throws IllegalArgumentException with the given message, so a command
        // lacking the URL, checksum or filename fails before any request is built.
        val checksum = requireNotNull(command.md5Checksum) { "Missing checksum parameter" }
        val filename = requireNotNull(command.filename) { "Missing filename parameter" }
        val file = File(filename)
        // Joins the instruction and command ids with a C; for example, instruction "42" and
        // command 7 give "42C7".
        val recordTracker = commandContext.instructionId + "C" + command.id
        val url = Uri.parse(archiveUrl)
        val downloadTitle = command.displayName ?: filename
        val showNotification = command.showDownloadNotification ?: true
        val downloadRequest = DownloadRequest(recordTracker, url, file, checksum, downloadTitle, showNotification = showNotification)

        // installation request
        val appInfo = command.run { AppInfo(packageName, displayName ?: file.name, appDescription, appDeveloperName, appDeveloperContact) }
        val installRequest = createInstallRequest(command, commandContext.instructionId, file, appInfo)

        prefetchPictures(installRequest)

        // install request
        val request = SmartInstaller.Request(command.packageName, command.versionCode, downloadRequest, installRequest)
        smartInstaller.install(request)

        return CommandResult.success()
    }
}
