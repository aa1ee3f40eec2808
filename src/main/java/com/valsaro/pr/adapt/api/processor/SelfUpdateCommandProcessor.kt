/*
 * Turns a self-update command into a download-then-install request for this app's own package and
 * hands it to SmartInstaller. Required fields are checked first. The download and install parts
 * share the same target file and request id.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.net.Uri
import app.factory.DownloadRequest
import com.valsaro.pr.adapt.api.command.SelfUpdateCommand
import com.valsaro.pr.adapt.appmanager.AppManager
import com.valsaro.pr.adapt.appmanager.SmartInstaller
import java.io.File

class SelfUpdateCommandProcessor(private val context: Context, private val smartInstaller: SmartInstaller) :
    CommandProcessor<SelfUpdateCommand> {

    override val commandFactory = ::SelfUpdateCommand

    override suspend fun execute(command: SelfUpdateCommand, context: CommandContext): ProcessResult {
        // requireNotNull throws IllegalArgumentException with the given message before any request
        // is built.
        val url = requireNotNull(command.description) { "Missing archive URL" }
        val checkSum = requireNotNull(command.md5Cksum) { "Missing checksum parameter" }
        val filename = requireNotNull(command.filename) { "Missing filename parameter" }
        val version = requireNotNull(command.versionCode) { "Missing version parameter" }.toLong()
        // Without a location the file path is just filename; location "/data/x" with "a.apk" gives
        // /data/x/a.apk.
        val saveTo = command.location?.let { File(it, filename) } ?: File(filename)

        // The id joins instructionId, "C" and the command id, e.g. "I12" and 3 give "I12C3".
        val downloadRequest = DownloadRequest(context.instructionId + "C" + command.id, Uri.parse(url), saveTo, checkSum)

        val installRequest = AppManager.InstallRequest(
            context.instructionId + "C" + command.id,
            isShowProgressNotification = true,
            archiveFile = saveTo,
        )

        // this.context is the Android Context, shadowed by the context parameter, so the package
        // is this app's own.
        val request = SmartInstaller.Request(this.context.packageName, version, downloadRequest, installRequest)

        smartInstaller.install(request)

        // The result never depends on anything returned by install.
        return ProcessResult.success()
    }
}
