/*
 * Renders an intent as one readable string: its action, type, data, package, component, flags and
 * extras. A null intent is shown as null.
 */
package app.services

import android.content.Intent
import android.os.Bundle

object IntentDumper {

    @JvmStatic
    fun describeIntent(intent: Intent?): String {
        if (intent == null) return "null"
        val action = intent.action
        val type = intent.type
        val data = intent.data
        val packageName = intent.`package`
        val component = intent.component
        val flags = intent.flags
        val extras = describeBundle(intent.extras)
        return "Intent: [action: $action, type: $type, data: $data, package: $packageName, component: $component, flags: $flags, extras: $extras]"
    }

    @JvmStatic
    fun describeBundle(bundle: Bundle?): String {
        // A null bundle is treated as empty, so it prints as [].
        val extras = bundle ?: Bundle()
        // Each extra is formatted as key=value using the value's string form; for example, extras
        // a=1 and b=x give [a=1, b=x].
        val parts = extras.keySet()?.joinToString(", ") { formatExtra(extras, it) }

        return "[${parts ?: ""}]"
    }

    private fun formatExtra(extras: Bundle, key: String): CharSequence =
        "$key=${extras[key]}"

}
