/*
 * Wraps a Command as a wallpaper request, taking the image path from identifier2 as raw text and
 * the target from the "location" parameter.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Set device wallpaper
 */
data class SetWallpaperCommand(override val command: Command) : Command2 {
    override val resultCode get() = ReturnCode.SET_WALLPAPER_FAILED

    /**
     * Unlike the volume and delay values, this is passed through without conversion.
     */
    val wallpaperPath get() = identifier2

    /**
     * Specify where to set wallpaper.
     */
    val location get() = parameters.getString("location")

    companion object
}
