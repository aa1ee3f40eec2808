/*
 * Turns a consent dialog command into a queued dialog and, when the dialog's button result comes
 * back, records the user's choice in the stored settings. execute picks one of two paths by
 * whether the command context carries an AsyncResult. On the first pass it reads settings to
 * preset the dialog switch, checks availability, validates buttons, target packages, icon and
 * permission, then enqueues one DialogData with a single page unless a dialog with the same id is
 * already queued. On the callback pass, a positive button press adds or removes the permission's
 * API name for each target package in the blocked integrators list, and the result is saved.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.graphics.Color
import app.async.result.AsyncResult
import coil.Coil
import coil.request.ErrorResult
import coil.request.SuccessResult
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.LaunchType
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ConsentDialogCommand
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.gui.Brand
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.gui.prefetch
import com.valsaro.pr.adapt.gui.dialog.DialogButton
import com.valsaro.pr.adapt.gui.dialog.DialogData
import com.valsaro.pr.adapt.gui.dialog.DialogPageData
import com.valsaro.pr.adapt.gui.dialog.DialogQueue
import com.valsaro.pr.adapt.repository.settings.Integrator
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import logging.debug
import logging.tagFor
import logging.verbose
import state.AdaptStateChecker
import app.util.date.dateFromMillis
import app.util.date.now
import app.text.parseEnumOrNull as parseEnum
import java.util.Locale
import kotlin.reflect.KFunction

/**
 * Command processor for the consent dialog command
 */
class ConsentDialogCommandProcessor(
    private val context: Context,
    private val deployment: Deployment,
    private val dialogQueue: DialogQueue
) : CommandProcessor<ConsentDialogCommand> {

    override val commandFactory: KFunction<ConsentDialogCommand> = ::ConsentDialogCommand

    override suspend fun execute(
        command: ConsentDialogCommand,
        context: CommandContext
    ): CommandProcessor.ProcessResult {

        // The context parameter shadows the Android Context field here. If resultData is an
        // AsyncResult, this is the callback run; any other value, null included, means the first
        // run.
        return context.resultData.let { data ->
            if (data is AsyncResult) {
                // Dialog button has been clicked.
                // Command processor is executed now with a callback result
                processCommandResult(command, data)
            } else {
                // Processing the main command
                processCommand(context.instructionId, command)
            }
        }
    }

    private suspend fun processCommand(
        instructionId: String,
        command: ConsentDialogCommand
    ): CommandProcessor.ProcessResult {
        // Runs before the availability check, so an unsupported permission fails with
        // IllegalArgumentException even when the dialog could not be shown anyway.
        val isGranted = command.isGranted()

        // The throw is the right side of ||, so it runs only when isAvailable returns false.
        AdaptStateChecker.isAvailable(context) || throw ApiException(ReturnCode.DIALOG_MISSING_PERMISSION)

        // Joins instruction and command ids, so instruction "ab12" with command 3 gives "Iab12C3".
        val dialogId = buildDialogId(command.id, instructionId)

        // When this id is already queued, parsing and validation are skipped and the command still
        // returns OK.
        if (dialogQueue.hasDialog(dialogId))
            verbose(TAG, "Dialog '$dialogId' already enqueued")
        else {
            val data = parseDialogData(instructionId, command, isGranted)
            dialogQueue.enqueueDialog(data)
        }

        // OK only means the dialog is queued; the user's answer arrives later through
        // processCommandResult.
        return CommandProcessor.ProcessResult.ok()
    }

    private suspend fun processCommandResult(
        command: ConsentDialogCommand,
        actionResult: AsyncResult
    ): CommandProcessor.ProcessResult {
        // Built before the branch, so non-positive presses still return their results.
        val results = actionResult.toResults()

        if (actionResult.actionSource != ActionSource.DIALOG_BUTTON_POSITIVE) {
            debug(TAG, "Non positive dialog button pressed=${results.actionTaken}, integrators will not be updated")
        } else {
            // observeSettings is read once. toSingle(Settings()) substitutes default settings when
            // nothing is stored. The updated copy is then saved, and await suspends until the save
            // completes or rethrows its error.
            deployment.repositories.settingsRepository
                .flatMapCompletable { repo ->
                    repo.observeSettings()
                        .toSingle(Settings())
                        .map { settings ->
                            updateIntegrators(command = command, settings = settings, isGranted = results.granted)
                        }
                        .flatMapCompletable { newSettings ->
                            repo.saveSettings(newSettings)
                        }
                }
                .await()
        }

        return CommandProcessor.ProcessResult(ReturnCode.OK, results)
    }

    private suspend fun parseDialogData(
        instructionId: String,
        command: ConsentDialogCommand,
        isGranted: Boolean
    ): DialogData {

        val dialogId = command.id
        val dialogIdentifier = buildDialogId(dialogId, instructionId)

        // A button is dropped when it has no text.
        val positiveButton =
            buildButton(command.positiveButton, ActionSource.DIALOG_BUTTON_POSITIVE)
        val negativeButton =
            buildButton(command.negativeButton, ActionSource.DIALOG_BUTTON_NEGATIVE)

        // One button is enough; only both missing fails.
        require(positiveButton != null || negativeButton != null) {
            "Missing buttons configuration"
        }

        val targetPackages = command.targetPackages

        // An empty list passes here; updateIntegrators later leaves settings unchanged for it.
        require(targetPackages != null) {
            "Missing target packages"
        }

        val pictureUrl = prefetchIcon(command.icon)

        // Fails on an unsupported permission
        command.permission.toPermissionApi()

        val title = command.title
        val message = command.message

        val permissionTitle = command.permissionTitle
        val permissionMessage = command.permissionMessage
        // Only the primary footer gets a non-null default; the secondary one may stay null.
        val footer = command.footer ?: NotificationText.EMPTY
        val footerSecondary = command.secondaryFooter

        // Color.parseColor throws IllegalArgumentException on an unknown format, which fails the
        // command.
        val backgroundColor = command.backgroundColor?.let(Color::parseColor)

        // The switch starts checked unless a target package already has this permission's API
        // blocked.
        val pageData = DialogPageData(
            type = 2,
            title = title,
            message = message,
            footer = footer,
            footer2 = footerSecondary,
            background = backgroundColor,
            picture = pictureUrl,
            positiveButton = positiveButton,
            negativeButton = negativeButton,
            permissionTitle = permissionTitle,
            permissionMessage = permissionMessage,
            isSwitchChecked = isGranted
        )

        // brand falls back to a fixed Brand constant when the command has none or parseEnum yields
        // null.
        return DialogData(
            type = 1,
            id = dialogIdentifier,
            instructionId = instructionId,
            commandId = dialogId,
            brand = command.brand?.parseEnum(Brand::class.java) ?: Brand.TMOBILE,
            pages = listOf(pageData)
        )
    }

    /**
     * Runs on the context given by Dispatchers.IO. "default", "none" and null need no fetch. Any other
     * value is fetched now, so a bad icon URL fails the command with INVALID_PARAMETERS before the
     * dialog is shown.
     */
    private suspend fun prefetchIcon(icon: String?): String = withContext(Dispatchers.IO) {
        // Locale.ROOT keeps keyword matching independent of the device language. Keywords are
        // returned lowercased, while a URL is returned exactly as given.
        when (icon?.lowercase(Locale.ROOT)) {
            null, "default" -> "default"
            "none" -> "none"
            else -> {
                val imageLoader = Coil.imageLoader(context)
                val request = imageLoader.prefetch(context, icon)
                when (request) {
                    is SuccessResult -> icon
                    is ErrorResult -> throw ApiException(
                        ReturnCode.INVALID_PARAMETERS,
                        request.throwable
                    )
                }
            }
        }
    }

    private fun buildButton(button: ConsentDialogCommand.ButtonAction, source: ActionSource): DialogButton? {
        // A null result here is what parseDialogData counts as a missing button.
        val text = button.buttonText ?: return null

        val click = button.clickAction
        // A missing or unmatched clickAction becomes ActionType.NONE, while launchType below
        // simply stays null.
        val actionType = click?.parseEnum(ActionType::class.java) ?: ActionType.NONE

        val uri = button.clickUri
        val mime = button.uriMimeType
        val query = button.searchString
        val shareText = button.shareText
        val shareTitle = button.shareTitle
        val preferredPackage = button.preferredPackage
        // Package picking is on unless the command turns it off explicitly.
        val pickPackage = button.pickPackage ?: true
        val launchIdentifier = button.launchIdentifier
        val launchType = button.launchType?.parseEnum(LaunchType::class.java)
        val launchClass = button.launchClass
        val action = ActionData(
            type = 1,
            actionType = actionType,
            actionSource = source,
            launchType = launchType,
            launchClass = launchClass,
            launchIdentifier = launchIdentifier,
            uri = uri,
            mimeType = mime,
            searchString = query,
            shareText = shareText,
            shareTitle = shareTitle,
            preferredPackage = preferredPackage,
            isPickPackage = pickPackage
        )
        return DialogButton(text, action)
    }

    private fun updateIntegrators(
        command: ConsentDialogCommand,
        settings: Settings,
        isGranted: Boolean
    ): Settings {
        val targetPackages = command.targetPackages

        // Settings are returned as they are, and then saved unchanged, when the command has no
        // target packages.
        return if (targetPackages.isNullOrEmpty()) settings else {
            // Throws IllegalArgumentException for an unsupported permission, which makes the
            // callback's await path fail.
            val permissionApi = command.permission.toPermissionApi()

            if (isGranted) settings.unblockIntegrators(targetPackages, permissionApi)
            else settings.blockIntegrators(targetPackages, permissionApi)
        }
    }

    private fun String?.toPermissionApi(): String {
        // Only one permission name is mapped. Anything else, null included, throws.
        return when (this?.uppercase(Locale.ROOT)) {
            "PACKAGE_USAGE_STATS" -> "get_usage_stats"
            else -> throw IllegalArgumentException("Unsupported target permission=$this")
        }
    }

    private fun Settings.blockIntegrators(
        targetPackages: List<String>,
        permissionApi: String
    ): Settings {
        val blockedList = blockedIntegrators.orEmpty()
        // Keyed by name, so stored entries sharing a name collapse to the last one.
        val integratorsMap = blockedList.associateBy { it.name }.toMutableMap()

        targetPackages.forEach { targetPackage ->
            debug(TAG, "Blocking '$permissionApi' API for integrator='$targetPackage'")
            // A target that is not yet blocked starts as an Integrator with only its name set.
            val integrator = integratorsMap[targetPackage] ?: Integrator(name = targetPackage)
            val apis = integrator.apis.orEmpty()
            integratorsMap[targetPackage] =
                integrator.copy(apis = apis.plus(permissionApi))
        }

        // toMutableMap keeps insertion order, so existing entries stay first and new targets
        // follow. For example, stored [a] with targets [b, a] gives [a, b].
        val list = ArrayList(integratorsMap.values)
        return copy(blockedIntegrators = list)
    }

    private fun Settings.unblockIntegrators(
        targetPackages: List<String>,
        permissionApi: String
    ): Settings {
        // Nothing is blocked, so there is nothing to unblock.
        val list = blockedIntegrators ?: return this

        val transformed = list.map { integrator ->
            if (!targetPackages.contains(integrator.name))
                integrator
            else {
                debug(TAG, "Unblocking '$permissionApi' API for integrator='${integrator.name}'")
                // An integrator whose apis is null stays null and is removed by the filter below.
                val apis = integrator.apis?.toMutableSet()
                apis?.remove(permissionApi)
                integrator.copy(apis = apis)
            }
        }.filter {
            // Drops every integrator left with no APIs, untargeted ones included. For example,
            // [a:[get_usage_stats], b:[x]] unblocked for target a becomes [b:[x]].
            !it.apis.isNullOrEmpty()
        }

        return copy(blockedIntegrators = transformed)
    }

    /**
     * granted is true only for PERMISSION_USER_GRANTED; a missing timestamp is replaced by the
     * current time.
     */
    private fun AsyncResult.toResults(): ConsentDialogCommand.Results {
        return ConsentDialogCommand.Results(
            actionSource,
            timestamp?.dateFromMillis() ?: now(),
            resultCode == ReturnCode.PERMISSION_USER_GRANTED
        )
    }

    private suspend fun ConsentDialogCommand.isGranted(): Boolean {
        // If the repository yields no settings, defaults are used below.
        val settingsMaybe = deployment.repositories.settingsRepository
            .flatMapMaybe(SettingsRepository::observeSettings)

        val settings = settingsMaybe.await() ?: Settings()
        val targetPackages = targetPackages.orEmpty()
        val permissionApi = permission.toPermissionApi()

        // Without a blocked list, the permission counts as granted.
        val blockedIntegrators = settings.blockedIntegrators ?: return true

        // Granted unless a target package's entry lists this API. For example, targets [p] with
        // blocked [p:[get_usage_stats]] gives false, while an empty target list always gives true.
        return blockedIntegrators.none { integrator ->
            targetPackages.contains(integrator.name) && integrator.apis?.contains(permissionApi) == true
        }
    }

    private fun buildDialogId(commandId: Int, instructionId: String) =
        "I${instructionId}C${commandId}"

    companion object {
        private val TAG = tagFor("ConsentDialogCommandProcessor")
    }
}
