package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.DisableCommand
import kotlin.reflect.KFunction

/**
 * This command simple disables an Android application.
 *
 * The result of this command is that the given application will not be available on the device
 * and can not be opened by a user.
 */
class DisableCommandProcessor(private val context: Context) : CommandProcessor<DisableCommand> {

    override val commandFactory = ::DisableCommand

    override val commandConverter: KFunction<DisableCommand> get() {
        return commandFactory
    }

    override suspend fun process(
        command: DisableCommand,
        commandContext: CommandContext
    ): CommandResult {
        val packageName = requireNotNull(command.packageName) { "Package name missing" }

        // Both the system and the user disabled states count as already disabled, so the command
        // fails instead of silently succeeding.
        val enabledState = context.packageManager.getApplicationEnabledSetting(packageName)
        if (enabledState == COMPONENT_ENABLED_STATE_DISABLED ||
            enabledState == COMPONENT_ENABLED_STATE_DISABLED_USER
        ) {
            throw ApiException(
                ReturnCode.DISABLE_PACKAGE_ALREADY_DISABLED,
                "Already disabled"
            )
        }

        // Flags 0 means the default behaviour, which may kill the running app.
        context.packageManager.setApplicationEnabledSetting(
            packageName,
            COMPONENT_ENABLED_STATE_DISABLED,
            0
        )

        return CommandResult.success()
    }
}
