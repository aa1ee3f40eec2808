package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ScreenCommand.ScreenCommandHelper
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Puts an installed app's icon on the launcher: the identifier is the package; the icon goes to an
 * apps folder, a home folder, or a home screen cell. Absent parameters give null.
 */
data class PlaceAppIconCommand(override val command: Command) : ScreenCommand {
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
     * The package whose icon is placed.
     */
    val descriptionText: String?
        get() = identifier

    /**
     * The activity of the package the icon opens.
     */
    val className: String?
        get() = ScreenCommandHelper.getComponentName(this)

    val appsFolderName: String?
        get() = parameters.getString("apps_folder_name")

    val homeFolderName: String?
        get() = parameters.getString("home_folder_name")

    /**
     * Whether the launcher drops the item again after positioning it (remove_after_position).
     */
    val isPreloaded: Boolean?
        get() = ScreenCommandHelper.isRemoveAfterPosition(this)

    val isAppsFolderPreloaded: Boolean?
        get() = parameters.getString("apps_folder_preloaded")?.parseBoolean()

    val isHomeFolderPreloaded: Boolean?
        get() = parameters.getString("home_folder_preloaded")?.parseBoolean()

    /**
     * The home screen (page) index.
     */
    val screenOriginX: Int?
        get() = ScreenCommandHelper.getScreenIndex(this)

    /**
     * The cell column on the home screen.
     */
    val screenOriginXValue: Int?
        get() = parameters.getString("x")?.toInt()

    /**
     * The cell row on the home screen.
     */
    val screenOriginY: Int?
        get() = parameters.getString("y")?.toInt()

    companion object
}
