package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ScreenCommand.ScreenCommandHelper
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Puts a URL shortcut on the launcher: the identifier is the URL; icon (an image URL), title, the
 * cell (x, y) and the screen index are required by the processor. Absent parameters give null.
 */
data class PlaceShortcutCommand(override val command: Command) : ScreenCommand {
    override val resultCode: ReturnCode
        get() = ReturnCode.PLACE_FAILED

    // ScreenCommand is a Java interface: Command2's default members are spelled out here, as the
    // other wrappers of Java command interfaces do.
    override val parameters: CommandParameters
        get() = Command2.CommandDefaults.getCommandParameters(this)

    override val id: Int
        get() = Command2.CommandDefaults.getCommandId(this)

    override val identifier: String?
        get() = command.identifier

    override val identifier2: String?
        get() = identifier

    override val isFinished: Boolean
        get() = Command2.CommandDefaults.isCommandFinished(this)

    override val requiresResultData: Boolean
        get() = Command2.CommandDefaults.isResultDataRequired(this)

    override val isIdentifierValid: Boolean
        get() = Command2.CommandDefaults.isIdentifierValid(this)

    override val isActive: Boolean
        get() = isIdentifierValid

    override fun identifierAsBoolean(): Boolean = isIdentifierValid

    override fun isEnabledOnDevice(): Boolean = isIdentifierValid

    /**
     * The URL the shortcut opens.
     */
    val descriptionText: String?
        get() = identifier

    val icon: String?
        get() = parameters.getString("icon")

    val title: String?
        get() = parameters.getString("title")

    /**
     * The cell column on the home screen.
     */
    val screenX: Int?
        get() = parameters.getString("x")?.toInt()

    /**
     * The cell row on the home screen.
     */
    val screenY: Int?
        get() = parameters.getString("y")?.toInt()

    /**
     * The home screen (page) index.
     */
    val screenXValue: Int?
        get() = ScreenCommandHelper.getScreenIndex(this)

    /**
     * Whether the launcher drops the item again after positioning it (remove_after_position).
     */
    val isPinned: Boolean?
        get() = ScreenCommandHelper.isRemoveAfterPosition(this)

    /**
     * Whether the folder is one the launcher preloads.
     */
    val isCarrierFolder: Boolean?
        get() = parameters.getString("preloaded_folder")?.parseBoolean()

    val folderName: String?
        get() = parameters.getString("folder_name")

    /**
     * Whether the shortcut goes to a new home screen (new_screen).
     */
    val isPreloaded: Boolean?
        get() = ScreenCommandHelper.isNewScreen(this)

    /**
     * Whether the shortcut takes the place of what occupies its cell (replace_spots).
     */
    val isLocked: Boolean?
        get() = ScreenCommandHelper.isReplaceSpots(this)

    companion object
}
