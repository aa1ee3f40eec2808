package app.factory.service

import android.content.Intent
import android.net.Uri
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode

/**
 * Contract for converting a [Uri] that represents the data of an [Action] into the
 * appropriate [Extras] that will be delivered to the receiving app.
 */
interface ActionHandler {

    /**
     * Applies the [uri] to the [intent] based on this handlers internal logic.
     *
     * @param uri [Uri] from request
     * @param intent [Extras] used in the traditional Android [Intent.extras]
     * @throws UnsupportedActionException [ReturnCode.UNSUPPORTED_ACTION]
     * if any [Extras] can not be set from the [Uri].
     */
    @Throws(UnsupportedActionException::class)
    fun applyTo(uri: Uri, intent: Extras)

    /**
     * Extracts a string param with the [name] from the [uri] if it has one and places it into the [intent].
     * The [extraName] is the name to place into the [intent] when putting the value.
     *
     * @param uri [Uri] request
     * @param intent [Extras] to modify
     * @param name Name of the param to extract
     * @param extraName target name for [intent]
     * */
    fun copyQueryParam(uri: Uri, intent: Extras, name: String, extraName: String) {
        // A missing parameter gives null. Both null and "" are skipped, so any extra already
        // stored under extraName is left as it was.
        val param = uri.getQueryParameter(name)
        // Don't attempt to add any empty values
        if (!param.isNullOrEmpty()) {
            intent.putExtra(extraName, param)
        }
    }

    /**
     * Calls [copyQueryParam] with the same [name] as extraName.
     * @see copyQueryParam
     * */
    fun copySameNameParam(uri: Uri, intent: Extras, name: String) {
        // Used when the request parameter and the extra share one key, e.g. "query" stays "query".
        copyQueryParam(uri, intent, name, name)
    }

    /**
     * Extracts a Long param with the [name] from the [uri] if it has one and places it into [intent].
     * @throws UnsupportedActionException see [ActionHandler.applyTo]
     * @see copyQueryParam
     * */
    @Throws(UnsupportedActionException::class)
    fun copyLongParam(uri: Uri, intent: Extras, name: String) {
        val numberParam = uri.getQueryParameter(name)
        // Don't attempt to add any empty values
        if (!numberParam.isNullOrEmpty()) {
            try {
                // Only whole numbers within Long range parse. For example "1700" works, but "12.5"
                // or "abc" throws. Extras put by earlier copy calls stay on the intent.
                intent.putExtra(name, numberParam.toLong())
            } catch (e: NumberFormatException) {
                throw UnsupportedActionException(ReturnCode.UNSUPPORTED_ACTION, e)
            }
        }
    }

    /**
     * Extracts a boolean param with the [name] from the [uri] if it has one and places it into [intent].
     * @see copyQueryParam
     * */
    fun copyBooleanParam(uri: Uri, intent: Extras, name: String) {
        val boolParam = uri.getQueryParameter(name)
        if (!boolParam.isNullOrEmpty()) {
            // toBoolean is true only for "true" in any case. "1" or "yes" are still put, as false.
            intent.putExtra(name, boolParam.toBoolean())
        }
    }
}

/**
 * Handlers write straight into the Intent that is later delivered.
 */
typealias Extras = Intent
