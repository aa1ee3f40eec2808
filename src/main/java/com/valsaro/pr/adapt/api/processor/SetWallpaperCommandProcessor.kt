/*
 * Applies a SetWallpaperCommand by resolving the command's path and location into a Uri, loading
 * that image through the app's Coil image loader and passing the resulting bitmap to
 * WallpaperManager. process first checks the input and platform support, then setWallpaper
 * performs the loading and setting. A load that ends in ErrorResult is rethrown as an ApiException
 * with SET_WALLPAPER_FAILED, keeping the original throwable as its cause.
 */
package com.valsaro.pr.adapt.api.processor

import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import androidx.core.content.getSystemService
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.SuccessResult
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetWallpaperCommand
import com.valsaro.pr.adapt.gui.prefetch
import com.valsaro.pr.adapt.utils.UriUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.notification.WallpaperCompat

internal class SetWallpaperCommandProcessor(private val context: Context) :
    CommandProcessor<SetWallpaperCommand> {
    private suspend fun setWallpaper(manager: WallpaperManager, uri: Uri?) {
        // Loading the image and setBitmap both run on the IO dispatcher rather than the caller's
        // thread.
        withContext(Dispatchers.IO) {
            val result = context.imageLoader.prefetch(context, uri)
            when (result) {
                is SuccessResult -> manager.setBitmap(result.drawable.toBitmap())
                is ErrorResult -> throw ApiException(ReturnCode.SET_WALLPAPER_FAILED, result.throwable)
            }
        }
    }

    override suspend fun process(command: SetWallpaperCommand, commandContext: CommandContext): ProcessResult {
        // A blank path is treated like a missing one, so both fail the requireNotNull below.
        val filePath = command.wallpaperPath?.takeUnless { it.isBlank() }

        requireNotNull(filePath) { "Missing file name" }

        val wallpaperManager = context.getSystemService<WallpaperManager>()

        // Support is checked before the Uri is resolved, so an unsupported device fails with
        // SET_WALLPAPER_UNSUPPORTED whatever path was given.
        if (wallpaperManager == null || !WallpaperCompat.isWallpaperSetAllowed(context))
            throw ApiException(ReturnCode.SET_WALLPAPER_UNSUPPORTED)

        val wallpaperUri = UriUtils.resolveUri(context, filePath, command.location)

        setWallpaper(wallpaperManager, wallpaperUri)

        return ProcessResult.success()
    }

    override val commandFactory = ::SetWallpaperCommand
}
