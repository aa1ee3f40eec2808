/*
 * Maps a shortcut name from the command to a settings Intent, checks it, and starts it as a new
 * task. "keyboard" and "battery" get explicit components from SettingsIntentSource; every other
 * name maps to a Settings action constant. verifyIntent must pass before startActivity: the intent
 * has to resolve to an activity, and the NFC payment shortcut also needs NFC enabled.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.di.context.NfcController
import app.services.AppServices
import app.services.IntentDumper
import app.settings.intents.SettingsIntentSource
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.OpenShortcutCommand
import logging.Logger

class OpenShortcutCommandProcessor(
    private val context: Context,
    private val settingsScreen: SettingsIntentSource,
    private val nfcAdapter: NfcController,
) : CommandProcessor<OpenShortcutCommand> {
    override val commandFactory = ::OpenShortcutCommand

    override val commandConverter get() = commandFactory

    /**
     * The name arrives lowercased from execute, so these exact matches also catch "Keyboard" or
     * "BATTERY".
     */
    private fun buildIntent(action: String): Intent {
        return when (action) {
            "keyboard" -> Intent(Intent.ACTION_MAIN)
                .apply { component = settingsScreen.fallbackIntent() }

            "battery" -> Intent(Intent.ACTION_MAIN)
                .apply { component = settingsScreen.primaryIntent() }

            else -> Intent(resolveAction(action))
        }
    }

    /**
     * Unknown names throw IllegalArgumentException rather than an ApiException, e.g. "wifi".
     */
    private fun resolveAction(action: String) = when (action.lowercase()) {
        "nfc_payment_settings" -> Settings.ACTION_NFC_PAYMENT_SETTINGS
        "storage" -> Settings.ACTION_INTERNAL_STORAGE_SETTINGS
        "language" -> Settings.ACTION_LOCALE_SETTINGS
        "network_settings" -> Settings.ACTION_DATA_ROAMING_SETTINGS
        "account" -> Settings.ACTION_SYNC_SETTINGS
        "sound_and_notification" -> Settings.ACTION_SOUND_SETTINGS
        "default_sms" -> Settings.ACTION_WIRELESS_SETTINGS
        "accessibility" -> Settings.ACTION_ACCESSIBILITY_SETTINGS
        "security" -> Settings.ACTION_SECURITY_SETTINGS
        "display" -> Settings.ACTION_DISPLAY_SETTINGS
        "location" -> Settings.ACTION_LOCATION_SOURCE_SETTINGS

        else -> throw IllegalArgumentException("Unsupported action type=$action")
    }

    /**
     * Resolution is checked first, so when nothing resolves the NFC payment intent the result is
     * OPEN_SHORTCUT_FAILED, not OPEN_SHORTCUT_FAILED_NO_NFC.
     */
    private fun verifyIntent(intent: Intent) {
        val resolved = with(AppServices.getPackageManagerCompat(context)) {
            resolveActivity(intent)
        }

        if (resolved == null) {
            throw ApiException(ReturnCode.OPEN_SHORTCUT_FAILED, "No activity found")
        }

        if (intent.action == Settings.ACTION_NFC_PAYMENT_SETTINGS && !nfcAdapter.isEnabled) {
            throw ApiException(ReturnCode.OPEN_SHORTCUT_FAILED_NO_NFC, "No NFC adapter")
        }
    }

    override suspend fun execute(command: OpenShortcutCommand, context: CommandContext): ProcessResult {
        // A missing name throws IllegalArgumentException before any intent is built.
        val action = command.descriptionText?.lowercase()
            ?: throw IllegalArgumentException("Action parameter missing")
        // Starting an activity from a non-Activity Context requires a new task.
        val intent = buildIntent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        verifyIntent(intent)

        Logger.info(TAG, "Starting intent: ${IntentDumper.describeIntent(intent)}")

        // this. is needed because the CommandContext parameter named context shadows the Android
        // Context field.
        this.context.startActivity(intent)

        return ProcessResult.success()
    }

    companion object {
        private val TAG = Logger.tag("OpenShortcutCommandProcessor")
    }
}
