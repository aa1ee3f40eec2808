package app.factory.service

import android.content.Intent
import android.net.Uri
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.utils.FileAccessChecker
import app.text.toFile
import java.io.File
import logging.Logger
import app.storage.FileShareHelper

/**
 * Converts [Uri] requests into [Extras] for [Action] handlers to use.
 *
 * @param fileProvider Shares local files to the external Uri provider
 * @param pathFinder Helps finding a proper path to a file before converting it to a [Uri]
 */
class UriMapper(private val fileProvider: FileShareHelper, private val pathFinder: FileAccessChecker) {

    companion object {
        /**
         * The map is keyed by Intent action and shared by every UriMapper, so handlers must keep
         * no per-request state.
         */
        private val handlers = mapOf(
            Intent.ACTION_SEARCH to SearchActionHandler(),
            Intent.ACTION_WEB_SEARCH to SearchActionHandler(),
            Intent.ACTION_INSERT to InsertActionHandler(),
            Intent.ACTION_SEND to ShareActionHandler()
        )
        private val tag: String = Logger.createTag("ActionDataParser")
    }

    /**
     * Converts a [path] to a [File]. If an exception occurs it falls back to a plain [File] of the [path].
     *
     * @param path to convert
     * @return [File] based on path, never null
     */
    private fun toFile(path: String) = try {
        // Any failure while resolving the path falls back to a plain File of the unchanged path,
        // so this never throws.
        pathFinder.getWritableFile(path.toFile(null))
    } catch (e: Exception) {
        Logger.warn(tag, "Failed to create path to file=$path, reason=$e")
        File(path)
    }

    /**
     * Gets a shareable URI for [path].
     */
    fun toUri(path: String?): Uri = if (path.isNullOrEmpty()) Uri.EMPTY
    else fileProvider.getShareableUriForPath(path) { toFile(it) }

    /**
     * Based on the action of the [intent] this converter will parse the [Uri]
     * and apply the matching handler to the [intent].
     *
     * @param uri [Uri] containing all needed data for the requested [Action]
     * @param intent [Extras] that receive the unique extras for the [Action]
     */
    @Throws(UnsupportedActionException::class)
    fun dispatch(uri: Uri, intent: Extras) {
        // A null or unmapped action finds no handler. Dispatch then does nothing and throws
        // nothing.
        val handler = handlers[intent.action]
        handler?.applyTo(uri, intent)
    }
}
