/*
 * Turns a PlaceWidgetCommand into a widget placement on the launcher. process reads each required
 * field, fails with IllegalArgumentException at the first one that is missing, then checks value
 * ranges. It then builds a LauncherElement flagged as a widget, passes it to placeElement from the
 * base class and reports success.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.command.PlaceWidgetCommand
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink.Element as LauncherElement
import app.storage.wiring.IconPlacer

internal class PlaceWidgetCommandProcessor(
    placeApiProvider: IconPlacer
) : AbstractCommandProcessor<PlaceWidgetCommand>(placeApiProvider) {
    override val commandFactory = ::PlaceWidgetCommand

    override suspend fun process(command: PlaceWidgetCommand, commandContext: CommandContext): ProcessResult {
        // All missing-field checks run in declaration order before any range check, so a command
        // lacking both package and width reports only the package.
        val packageName = command.packageName ?: throw IllegalArgumentException("Missing package name")
        val componentName = command.className ?: throw IllegalArgumentException("Missing component name")
        val x = command.coordinateX?.toInt() ?: throw IllegalArgumentException("Missing X coordinate")
        val y = command.coordinateY?.toInt() ?: throw IllegalArgumentException("Missing Y coordinate")
        val width = command.width?.toInt() ?: throw IllegalArgumentException("Missing width")
        val height = command.height?.toInt() ?: throw IllegalArgumentException("Missing height")
        val screenIndex = command.homeIndex?.toInt() ?: throw IllegalArgumentException("Missing screen index")
        // Coordinates and screen index may be zero but not negative, while width and height must
        // be at least 1, so x = 0 passes but width = 0 fails.
        if (x < 0) {
            throw IllegalArgumentException("Invalid X coordinate")
        }
        if (y < 0) {
            throw IllegalArgumentException("Invalid Y coordinate")
        }
        if (width < 1) {
            throw IllegalArgumentException("Invalid width")
        }
        if (height < 1) {
            throw IllegalArgumentException("Invalid height")
        }
        if (screenIndex < 0) {
            throw IllegalArgumentException("Invalid screen index coordinate")
        }
        // These three values are passed through without any check, unlike the fields above.
        val userId = command.userId
        val preferCurrentScreen = command.preferCurrentScreen
        val overwrite = command.overwrite

        val element = LauncherElement(
            packageName,
            componentName,
            isWidget = true,
            preferCurrentScreen = preferCurrentScreen,
            overwrite = overwrite,
            userId = userId,
            screenIndex = screenIndex,
            x = x,
            y = y,
            width = width,
            height = height
        )

        // Success is returned only if placeElement, with its addWidget call, comes back without
        // throwing.
        placeElement { addWidget(element) }
        return ProcessResult.success()
    }
}
