package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ScreenCommand.ScreenCommandHelper
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Puts an app widget on a home screen: the identifier is the widget's package; component_name its
 * provider class; x/y the cell, width/height the span in cells. Absent parameters give null.
 */
data class PlaceWidgetCommand(override val command: Command) : ScreenCommand {
    override val resultCode: ReturnCode
        get() = ReturnCode.PLACE_FAILED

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
