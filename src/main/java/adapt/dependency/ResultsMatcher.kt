/*
 * Loads the Gson-flattened results into the store and evaluates it; failing that, each
 * results_action key is retried with its list prefix stripped, for example results_action.2.type
 * also set as type, so a field of any one action can satisfy the expression.
 */
package adapt.dependency

import app.settings.SettingsStore
import com.google.gson.Gson
import com.valsaro.pr.adapt.utils.toFlatMap
import kotlin.text.Regex

/**
 * Determines whether given [Command] results satisfies an expression represented by receiver
 * [SettingsStore] value or not.
 */
fun SettingsStore<Boolean>.matchesResults(results: Any): Boolean {
    val updatedExpressions = Gson().toFlatMap(results)
    setAll(updatedExpressions)
    if (get()) {
        return true
    }
    val actionListExpressions = updatedExpressions.keys.filter { it.startsWith("results_action") }
    if (actionListExpressions.isEmpty()) {
        return false
    }
    return actionListExpressions.any {
        setAll(updatedExpressions + (it.replace(Regex("results_action.[0-9]+."), "") to updatedExpressions[it]))
        return@any get()
    }
}
