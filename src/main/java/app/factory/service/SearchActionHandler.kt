package app.factory.service

import android.net.Uri

/**
 * Extracts search data from [Uri]'s [Action.SEARCH] and [Action.WEB_SEARCH]
 * Adds extracted data to the [Extras].
 */
class SearchActionHandler : ActionHandler {

    override fun applyTo(uri: Uri, intent: Extras) {
        // "query" is both the parameter name and the extra key. A missing or empty query adds
        // nothing.
        copySameNameParam(uri, intent, "query")
    }
}
