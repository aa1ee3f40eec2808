package app.factory.service

import android.content.Intent
import android.net.Uri

/**
 * Extracts data from [Uri]'s [Action.SEND]
 * Adds extracted data to the [Extras].
 */
class ShareActionHandler : ActionHandler {

    companion object {
        private const val EXTRA_SHARE_TITLE = "EXTRA_SHARE_TITLE"
        private const val EXTRA_SHARE_CONTENT = "EXTRA_SHARE_CONTENT"
        private const val EXTRA_SHARE_CONTENT_HTML = "EXTRA_SHARE_CONTENT_HTML"
    }

    override fun applyTo(uri: Uri, intent: Extras) {
        // The request names EXTRA_SHARE_* map onto the platform's Intent extras, so the query keys
        // differ from the extra keys.
        copyQueryParam(uri, intent, EXTRA_SHARE_TITLE, Intent.EXTRA_TITLE)
        copyQueryParam(uri, intent, EXTRA_SHARE_CONTENT, Intent.EXTRA_TEXT)
        copyQueryParam(uri, intent, EXTRA_SHARE_CONTENT_HTML, Intent.EXTRA_HTML_TEXT)
        // Always include a [EXTRA_STREAM] with the data if it exists.
        val previousData = intent.data
        // The intent data is also passed as EXTRA_STREAM. Null and Uri.EMPTY, which toUri returns
        // for an empty path, are skipped, and intent.data itself is kept.
        if (previousData != null && Uri.EMPTY != previousData) {
            intent.putExtra(Intent.EXTRA_STREAM, previousData)
        }
    }
}
