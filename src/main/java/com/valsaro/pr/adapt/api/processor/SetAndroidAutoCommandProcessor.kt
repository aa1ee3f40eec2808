/*
 * Switches the device into or out of car mode for a SetAndroidAutoCommand. execute gets the
 * UiModeManager and throws if it is missing. setCarMode then checks the mode on the device before
 * and after the switch. Its boolean is passed to toResult with SET_ANDROID_AUTO_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import app.services.AppServices
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetAndroidAutoCommand
import logging.info
import logging.tag

internal class SetAndroidAutoCommandProcessor(private val context: Context) : CommandProcessor<SetAndroidAutoCommand> {

    override val commandFactory = ::SetAndroidAutoCommand

    /**
     * Here `this.context` means the Android Context field, because the CommandContext parameter
     * shadows that name.
     */
    override suspend fun execute(command: SetAndroidAutoCommand, context: CommandContext): ProcessResult {
        val enabled = command.isEnabled
        val manager = this.context.getSystemService(UiModeManager::class.java)
            ?: throw ApiException(ReturnCode.SET_ANDROID_AUTO_FAILED, "No UI Mode Manager")
        return setCarMode(enabled, manager).toResult(ReturnCode.SET_ANDROID_AUTO_FAILED)
    }

    private fun setCarMode(enabled: Boolean, manager: UiModeManager): Boolean {
        return if (enabled) {
            ensureCarModeApp()
            enterCarMode(manager)
        } else exitCarMode(manager)
    }

    /**
     * When no activity answers a MAIN intent in the CAR_DOCK category, this throws instead of
     * returning false. A null result and an empty list are handled the same way.
     */
    private fun ensureCarModeApp() {
        val packageManager = AppServices.getPackageManagerCompat(context)
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_CAR_DOCK)
        packageManager.queryIntentActivities(query)
            ?.takeIf { it.isNotEmpty() }
            ?: throw ApiException(ReturnCode.SET_ANDROID_AUTO_FAILED, "No car mode app available")
    }

    /**
     * Already being in car mode counts as success and skips enableCarMode. Otherwise the result is
     * whatever currentModeType reads right after the call.
     */
    private fun enterCarMode(manager: UiModeManager): Boolean {
        if (manager.currentModeType == Configuration.UI_MODE_TYPE_CAR) {
            info(TAG, "Android is already in Auto Mode")
            return true
        }

        // Flag 1: also switch to the car home screen
        manager.enableCarMode(1)
        return (manager.currentModeType == Configuration.UI_MODE_TYPE_CAR)
    }

    /**
     * Works like enterCarMode, but checks for normal mode before and after calling disableCarMode.
     */
    private fun exitCarMode(manager: UiModeManager): Boolean {
        if (manager.currentModeType == Configuration.UI_MODE_TYPE_NORMAL) {
            info(TAG, "Android is already in Normal Mode")
            return true
        }

        // Flag 1: also return to the regular home screen
        manager.disableCarMode(1)
        return (manager.currentModeType == Configuration.UI_MODE_TYPE_NORMAL)
    }

    companion object {
        private val TAG = tag("SetAndroidAutoCommandProcessor")
    }
}
