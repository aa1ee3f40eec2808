/*
 * Builds and installs Coil's app-wide ImageLoader with a memory cache, a disk cache and a
 * PathMapper. install only registers a factory, so Coil creates the loader on first use.
 * PathMapper rewrites each Uri, File or String source before loading, turning names into drawable
 * ids and paths into files checked by the FileAccessChecker.
 */
package com.valsaro.pr.adapt.gui

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.net.toFile
import androidx.core.net.toUri
import app.text.toFile as asFile
import coil.Coil
import coil.ImageLoader
import coil.disk.DiskCache
import coil.map.Mapper
import coil.memory.MemoryCache
import coil.request.Options
import com.valsaro.pr.adapt.utils.FileAccessChecker
import com.valsaro.pr.adapt.utils.UriUtils
import java.io.File

object ImageLoaders {

    private class PathMapper(private val pathFinder: FileAccessChecker) : Mapper<Any, Any> {

        override fun map(data: Any, options: Options): Any? {
            // A String is first tried as a drawable name and, failing that, turned into a Uri by
            // UriUtils. Any other type returns null, which leaves the data unmapped.
            val uri = when (data) {
                is Uri -> data
                is File -> data.toUri()
                is String -> data.resolveDrawable(options.context)?.let { return it }
                    ?: UriUtils.resolveUri(options.context, data)
                else -> return null
            }
            return uri.resolveUri()
        }

        /**
         * file: Uris become Files and Uris without a scheme are treated as paths, and both go
         * through getReadableFile. Other schemes return early, unchanged and unchecked.
         */
        private fun Uri.resolveUri(): Any? { return when (scheme) {
            ContentResolver.SCHEME_FILE -> toFile()
            null -> toString().asFile()
            else -> return this
        }.let(pathFinder::getReadableFile) }

        @DrawableRes
        private fun String.resolveDrawable(context: Context): Int? {
            // For example, "Play" looks up ic_action_play. Both "none" and unknown names give
            // null, because getIdentifier returns 0 when nothing matches.
            val drawableName = lowercase()
            return if (drawableName == "none")
                null
            else
                context.resources.getIdentifier(
                    "ic_action_$drawableName",
                    "drawable",
                    context.packageName,
                ).takeIf { it != 0 }

        }
    }

    private fun createMemoryCache(context: Context): MemoryCache {
        return MemoryCache.Builder(context)
            .maxSizePercent(0.10)
            .build()
    }

    private fun createDiskCache(context: Context): DiskCache {
        return DiskCache.Builder()
            .directory(File(context.cacheDir, "image_cache"))
            .maxSizePercent(0.01)
            .build()
    }

    private fun Context.createImageLoader(pathFinder: FileAccessChecker): ImageLoader {
        val context = this

        return ImageLoader.Builder(context)
            .memoryCache { createMemoryCache(context) }
            .diskCache { createDiskCache(context) }
            .components {
                add(PathMapper(pathFinder))
            }
            .build()
    }

    fun install(context: Context, pathFinder: FileAccessChecker) {
        Coil.setImageLoader {
            context.createImageLoader(pathFinder)
        }
    }
}
