/*
 * Stores typed values as JSON strings in Intent and Bundle extras and reads them back, using one
 * shared Gson with an explicit Type so generic parameters survive. Failures are logged, not
 * thrown: reads return the caller's default, and writes leave the extra unset.
 */
package com.valsaro.pr.adapt.utils

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import logging.Logger
import java.lang.reflect.Type

object BundleJson {

    private val logTag = Logger.tag("Bundles")

    private val gson: Gson = Gson()

    @JvmStatic
    fun <T> getJsonBundleExtra(data: Bundle, paramName: String, type: Type, default: T): T {

        return try {
            // A missing key gives a null string, which Gson parses to null, so the default is
            // returned; malformed JSON throws and also yields the default.
            gson.fromJson(data.getString(paramName), type) ?: default
        } catch (e: Exception) {
            Logger.warn(logTag, "Failed to parse JSON for $type, reason=$e")
            return default
        }
    }

    @JvmStatic
    fun <T> putJsonIntentExtra(intent: Intent, paramName: String, extras: T, type: Type) {

        try {
            intent.putExtra(paramName, gson.toJson(extras, type))
        } catch (e: Exception) {
            Logger.warn(logTag, "Failed to store JSON for object $extras, error=$e")
        }
    }

    @JvmStatic
    fun <T> putJsonBundleExtra(extras: Bundle, paramName: String, value: T, type: Type) {

        try {
            extras.putString(paramName, gson.toJson(value, type))
        } catch (e: Exception) {
            Logger.warn(logTag, "Failed to store JSON for object $value, error=$e")
        }
    }
}
