/*
 * Adds a URL shortcut to the launcher from a place-shortcut command. The URL, icon, title, X, Y
 * and screen index are all required, and negative coordinates or screen index are rejected before
 * any icon work starts. The icon is then fetched through the image loader on the IO dispatcher and
 * scaled to 48 dp in pixels. The result becomes a LauncherItemSink.Element passed to
 * addUriShortcut inside executeWithLauncher. Unlike the app-icon processor, no element validation
 * runs before adding.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.PlaceShortcutCommand
import com.valsaro.pr.adapt.gui.prefetch as loadImage
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink.Element as LauncherElement
import kotlin.reflect.KFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.storage.wiring.IconPlacer

class PlaceShortcutCommandProcessor(
    private val context: Context,
    placeApiProvider: IconPlacer,
) : AbstractCommandProcessor<PlaceShortcutCommand>(placeApiProvider) {
    override val commandFactory: KFunction<PlaceShortcutCommand> = ::PlaceShortcutCommand

    override val commandConverter: KFunction<PlaceShortcutCommand>
        get() = commandFactory

    /**
     * A failed load is turned into ApiException with PLACE_FAILED_INVALID_ICON, keeping the
     * loader's throwable as its cause, so a bad icon aborts the whole command.
     */
    private suspend fun loadAppIcon(icon: String): Bitmap? =
        withContext(Dispatchers.IO) {
            val result = loadIcon(icon)

            when (result) {
                is SuccessResult -> result.drawable.toBitmap()
                is ErrorResult -> throw ApiException(ReturnCode.PLACE_FAILED_INVALID_ICON, result.throwable)
            }
        }

    private suspend fun loadIcon(url: String): ImageResult =
        context.imageLoader.loadImage(
            context,
            url,
        ) {
            configurePrefetch(this)
        }

    /**
     * Converts the dp limit to pixels for this display. For example, 48 dp at density 2.75 gives
     * 132.0, truncated to 132 px.
     */
    private fun configurePrefetch(builder: ImageRequest.Builder) {
        builder.size((MAX_ICON_SIZE_DP * context.resources.displayMetrics.density).toInt())
    }

    /**
     * The element is passed on as built, with no checks like those in the app-icon processor.
     */
    private fun placeShortcutElement(
        element: LauncherElement,
        launcher: LauncherItemSink,
    ) {
        launcher.addUriShortcut(element)
    }

    override suspend fun process(command: PlaceShortcutCommand, commandContext: CommandContext): CommandResult {
        // Required
        val url = command.descriptionText ?: throw IllegalArgumentException("Missing url")
        val icon = command.icon ?: throw IllegalArgumentException("Missing icon")
        val title = command.title ?: throw IllegalArgumentException("Missing title")
        val x = command.screenX ?: throw IllegalArgumentException("Missing X coordinate")
        val y = command.screenY ?: throw IllegalArgumentException("Missing Y coordinate")
        val screenIndex = command.screenXValue ?: throw IllegalArgumentException("Missing screen index")

        // Optional
        val preLoaded = command.isPinned
        val placeInFolder = command.isCarrierFolder
        val folderName = command.folderName
        val isPreLoadedFolder = command.isPreloaded
        val lockedFolder = command.isLocked
        // This is the same value as folderName, read a second time.
        val inFolder = command.folderName
        val placeIndex = screenIndex.toInt()

        // The coordinate checks come before loadAppIcon, so a bad position fails without fetching
        // the icon.
        if (x.toInt() < 0) throw IllegalArgumentException("Invalid X coordinate")

        if (y.toInt() < 0) throw IllegalArgumentException("Invalid Y coordinate")

        if (placeIndex < 0) throw IllegalArgumentException("Invalid screen index coordinate")

        // This may suspend on IO and throws on a failed load, so no shortcut is added with a
        // missing icon.
        val appIcon = loadAppIcon(icon)

        val launchElement =
            LauncherElement(
                null,
                null,
                url,
                inFolder,
                title,
                appIcon,
                null,
                folderName,
                true,
                placeInFolder,
                true,
                isPreLoadedFolder,
                lockedFolder,
                placeInFolder,
                preLoaded,
                placeIndex,
                x.toInt(),
                y.toInt(),
            )

        executeWithLauncher { placeShortcutElement(launchElement, this) }

        return CommandResult.success()
    }

    /**
     * MAX_ICON_SIZE_DP is private and used only by configurePrefetch.
     */
    private companion object {
        /**
         * Icon size in dp, converted to pixels for the image request builder.
         */
        const val MAX_ICON_SIZE_DP = 48
    }
}
