/*
 * asPlainString gives a primitive's bare value without JSON quotes, and any other element as JSON
 * text. rebuild copies a Gson's settings into a new builder, applies the extra configuration and
 * returns a separate instance, leaving the original unchanged.
 */
@file:JvmName("JsonStrings")

package app.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

fun JsonElement.asPlainString(): String {
    return if (this.isJsonPrimitive) this.asJsonPrimitive.asString else toString()
}

fun Gson.rebuild(builder: GsonBuilder.() -> Unit): Gson = newBuilder().apply(builder).create()
