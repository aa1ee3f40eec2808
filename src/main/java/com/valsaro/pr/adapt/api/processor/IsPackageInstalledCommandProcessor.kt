/*
 * Checks through the package manager wrapper whether a package is installed. A found PackageInfo
 * yields true with its versionName and long version code. A null lookup yields false, with the
 * other result fields left at their defaults.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.IsPackageInstalledCommand
import app.pm.getLongVersionCode
import app.services.AppServices

/**
 * Checks a package to see if it is installed.
 */
internal class IsPackageInstalledCommandProcessor(private val context: Context) :
    CommandProcessor<IsPackageInstalledCommand> {
    override val commandFactory = ::IsPackageInstalledCommand

    override suspend fun execute(
        command: IsPackageInstalledCommand,
        commandContext: CommandContext,
    ): CommandProcessor.ProcessResult {
        // A missing name throws IllegalArgumentException instead of being reported as not
        // installed.
        val packageName = requireNotNull(command.packageName) {
            "Missing package name"
        }

        val packageInfo = AppServices.getPackageManagerCompat(context).getPackageInfo(
            packageName,
        )

        val results = if (packageInfo != null) {
            IsPackageInstalledCommand.Results(true, packageInfo.versionName, packageInfo.getLongVersionCode())
        } else {
            IsPackageInstalledCommand.Results(false)
        }

        // ReturnCode.OK is returned in both cases, since a missing package is an answer here, not
        // an error.
        return CommandProcessor.ProcessResult(ReturnCode.OK, results)
    }
}
