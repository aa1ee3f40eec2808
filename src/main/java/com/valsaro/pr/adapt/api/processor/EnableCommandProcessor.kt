/*
 * Re-enables a disabled Android application by package name through PackageManager, the
 * counterpart of the disable processor, and fails when the package is not currently disabled.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.EnableCommand
import kotlin.reflect.KFunction

/**
 * This command simple enables an Android application.
 *
 * The result of this command is that the given application will be available on the device
 * and can be opened by a user.
 */
class EnableCommandProcessor(private val context: Context) : CommandProcessor<EnableCommand> {

    override val commandFactory = ::EnableCommand

    override val commandConverter: KFunction<EnableCommand> get() {
        return commandFactory
    }

    override suspend fun process(
        command: EnableCommand,
        commandContext: CommandContext
    ): CommandResult {
        val packageName = requireNotNull(command.packageName) { "Package name missing" }

        // An unknown package name makes getApplicationEnabledSetting throw
        // IllegalArgumentException, which propagates out of process.
        val enabledState = context.packageManager.getApplicationEnabledSetting(packageName)
        // Only DISABLED and DISABLED_USER count as disabled; any other state, including DEFAULT,
        // is reported as ENABLE_PACKAGE_ALREADY_ENABLED, so the command fails instead of doing
        // nothing.
        if (enabledState != COMPONENT_ENABLED_STATE_DISABLED &&
            enabledState != COMPONENT_ENABLED_STATE_DISABLED_USER
        ) {
            throw ApiException(
                ReturnCode.ENABLE_PACKAGE_ALREADY_ENABLED,
                "Already enabled"
            )
        }

        // Sets the state explicitly to ENABLED rather than DEFAULT, with no flags, so the
        // package's manifest default no longer applies.
        context.packageManager.setApplicationEnabledSetting(
            packageName,
            COMPONENT_ENABLED_STATE_ENABLED,
            0
        )

        return CommandResult.success()
    }
}
