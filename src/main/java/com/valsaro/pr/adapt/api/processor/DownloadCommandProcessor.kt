/*
 * Validates a download command and passes a DownloadRequest to the DownloadQueue. It requires url
 * and md5Checksum, and checks the required network unless priority is WAIT. It then resolves a
 * writable target file whose directory must exist or be creatable, and maps the command's string
 * options to request flags. Any failed check throws ApiException or IllegalArgumentException
 * before the request reaches the queue.
 */
package com.valsaro.pr.adapt.api.processor

import app.factory.DownloadRequest
import android.net.Uri
import app.text.BooleanParser
import app.util.date.DateFormatters
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.DownloadCommand
import com.valsaro.pr.adapt.data.files.DownloadQueue
import com.valsaro.pr.adapt.network.ConnectivityController
import com.valsaro.pr.adapt.utils.FileAccessChecker
import io.streams.ensureDirectory
import java.io.File
import kotlin.reflect.KFunction
import kotlin.time.Duration.Companion.hours

/**
 * This command is used to download files from a web server.
 */
class DownloadCommandProcessor(
    private val pathFinder: FileAccessChecker,
    private val downloadQueue: DownloadQueue,
    private val connectivityController: ConnectivityController
) : CommandProcessor<DownloadCommand> {

    override val commandFactory = ::DownloadCommand

    override val commandConverter: KFunction<DownloadCommand> get() {
        return commandFactory
    }

    private fun resolveTargetFile(uri: Uri, command: DownloadCommand): File {
        val targetName =
            command.rename ?: uri.lastPathSegment ?: "temp${DateFormatters.utcDate().time}"
        val fullPath = BooleanParser.resolvePath(targetName, command.location)
        // takeIf turns a false result of ensureDirectory into null, which is then reported as
        // DOWNLOAD_CANNOT_CREATE_DIRECTORY.
        val file = pathFinder.getWritableFile(fullPath).takeIf { ensureDirectory(it) }
        if (file == null) {
            throw ApiException(
                ReturnCode.DOWNLOAD_CANNOT_CREATE_DIRECTORY,
                "Cannot create target directory=${fullPath.parentFile}"
            )
        }
        return file
    }

    /**
     * Only "wifi" and "ran" are checked, in any case; null or any other value passes without a
     * check.
     */
    private fun checkNetworkRequirement(requiredNetwork: String?) {
        // Verify the required network is connected
        when (requiredNetwork?.lowercase()) {
            "wifi" -> {
                if (!connectivityController.isWifiConnected()) {
                    throw ApiException(
                        ReturnCode.DOWNLOAD_INCOMPATIBLE_NETWORK,
                        "Wifi not connected"
                    )
                }
            }

            "ran" -> {
                if (!connectivityController.isMobileDataConnected()) {
                    throw ApiException(
                        ReturnCode.DOWNLOAD_INCOMPATIBLE_NETWORK,
                        "Mobile data not connected"
                    )
                }
            }
        }
    }

    override suspend fun process(
        command: DownloadCommand,
        commandContext: CommandContext
    ): CommandResult {
        val url = requireNotNull(command.url) { "Missing archive URL" }
        val checksum = requireNotNull(command.md5Checksum) { "Missing checksum parameter" }
        val isChargeOnly = command.priority?.equals("CHARGE_ONLY", true) ?: false
        val isLowUse = command.priority?.equals("LOW_USE", true) ?: false
        // Priority WAIT, in any case, skips the network check entirely; a null priority still runs
        // it.
        if (command.priority?.equals("WAIT", true) != true) {
            checkNetworkRequirement(command.requiredNetwork)
        }

        val uri = Uri.parse(url)
        val targetFile = resolveTargetFile(uri, command)

        // transactionId joins the instruction id and command id with "C", e.g. instruction 12 and
        // command 3 give "12C3". Metered networks are disallowed only when requiredNetwork is
        // WIFI, and ttl hours become milliseconds, e.g. 2 becomes 7200000.
        val request = DownloadRequest(
            transactionId = "${commandContext.instructionId}C${command.id}",
            url = uri,
            targetFile = targetFile,
            hash = checksum,
            displayName = command.displayName ?: targetFile.name,
            isMeteredAllowed = command.requiredNetwork?.equals("WIFI", true) != true,
            isChargeOnly = isChargeOnly,
            isLowUse = isLowUse,
            isForceRedownload = command.forceRedownload?.equals("force", true) ?: false,
            isShowNotification = command.isShowNotification ?: true,
            ttl = command.ttl?.let { it.hours.inWholeMilliseconds }
        )
        downloadQueue.download(request)
        return CommandResult.success()
    }
}
