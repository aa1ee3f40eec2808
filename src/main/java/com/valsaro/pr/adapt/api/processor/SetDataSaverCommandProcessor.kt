/*
 * Turns the command's enabled flag into the platform's background-data restriction, after first
 * checking the policy permission and then device support. A change counts as done only when a
 * fresh read of the restriction matches the request. Every failure is raised as an ApiException
 * carrying a data-saver return code, so execute reports only success.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import com.valsaro.pr.adapt.android.net.NetworkPolicyController
import com.valsaro.pr.adapt.android.net.NetworkPolicyManagerException
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetDataSaverCommand
import logging.Logger
import kotlin.reflect.KFunction as FunctionDescriptor
import app.android.permission.hasAccess

class SetDataSaverCommandProcessor(
    private val context: Context,
    private val networkPolicyManager: NetworkPolicyController
) : CommandProcessor<SetDataSaverCommand> {

    companion object {
        private val logTag = Logger.createTag("SetDataSaverCommandProcessor")
    }

    /**
     * The constructor reference is both the factory and, through commandConverter, the converter,
     * so the two members always name the same function.
     */
    override val commandFactory = ::SetDataSaverCommand

    override val commandConverter: FunctionDescriptor<SetDataSaverCommand>
        get() = commandFactory

    override suspend fun execute(
        command: SetDataSaverCommand,
        commandContext: CommandContext
    ): CommandProcessor.ProcessResult {
        applyDataSaver(command.isEnabled)
        return CommandProcessor.ProcessResult.success()
    }

    private fun applyDataSaver(enabled: Boolean) {
        // Permission is checked before support, so a device lacking both reports
        // SET_DATA_SAVER_NO_PERMISSION.
        if (!hasAccess(context, "android.permission.MANAGE_NETWORK_POLICY")) {
            throw ApiException(
                ReturnCode.SET_DATA_SAVER_NO_PERMISSION,
                "Policy manager permission is not granted"
            )
        }
        if (!networkPolicyManager.isSupported()) {
            throw ApiException(ReturnCode.SET_DATA_SAVER_UNSUPPORTED, "Policy manager is not supported")

        }
        try {
            // Reading first makes repeated requests no-ops: asking for true while restriction is
            // already true returns without calling the setter.
            if (networkPolicyManager.getRestrictBackground() == enabled) {
                Logger.info(logTag, "Data saver already set to $enabled, no action needed")
                return // requested state already set
            }
            networkPolicyManager.setRestrictBackground(enabled)
            // The value is read back instead of trusting the setter; if it still differs, control
            // leaves the try block and reaches the generic "Switching failed" error below.
            if (networkPolicyManager.getRestrictBackground() == enabled) {
                Logger.info(logTag, "Switching data saver to $enabled succeeded")
                return // switching succeeded
            }
        } catch (e: NetworkPolicyManagerException) {
            // Only NetworkPolicyManagerException is wrapped with the failure code; any other
            // exception propagates unchanged.
            throw ApiException(ReturnCode.SET_DATA_SAVER_FAILED, e)
        }
        throw ApiException(ReturnCode.SET_DATA_SAVER_FAILED, "Switching failed")
    }
}
