package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ScreenCommand.ScreenCommandHelper
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Puts an app widget on a home screen: the identifier is the widget's package; component_name its
 * provider class; x/y the cell, width/height the span in cells. Absent parameters give null.
 */
data class PlaceWidgetCommand(override val command: Command) : ScreenCommand {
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

    val packageName: String?
        get() = identifier

    val className: String?
        get() = ScreenCommandHelper.getComponentName(this)

    val coordinateX: Int?
        get() = parameters.getString("x")?.toInt()

    val coordinateY: Int?
        get() = parameters.getString("y")?.toInt()

    val width: Int?
        get() = parameters.getString("width")?.toInt()

    val height: Int?
        get() = parameters.getString("height")?.toInt()

    val homeIndex: Int?
        get() = ScreenCommandHelper.getScreenIndex(this)

    val userId: Int?
        get() = parameters.getString("user_id")?.toInt()

    val preferCurrentScreen: Boolean?
        get() = parameters.getString("prefer_current_screen")?.parseBoolean()

    /**
     * Whether the widget takes the place of what occupies its cells (replace_spots).
     */
    val overwrite: Boolean?
        get() = ScreenCommandHelper.isReplaceSpots(this)

    companion object
}
