/*
 * Flattens any object Gson can serialize into a single-level map whose keys are dot-joined paths,
 * with array positions used as path segments. toFlatMap builds the JSON tree, and flattenElement
 * then recurses through objects and arrays. It builds keys with joinKey and writes leaves through
 * putPrimitive. JSON nulls are skipped at every level.
 */
package com.valsaro.pr.adapt.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Example: {"a":{"b":1},"c":[true,"x"]} gives a.b=1, c.0=true and c.1="x"; a bare primitive or an
 * empty object gives an empty map.
 */
fun Gson.toFlatMap(entity: Any): Map<String, Any> {
    val out = hashMapOf<String, Any>()
    this.toJsonTree(entity)?.let { flattenElement(it, out, null) }
    return out
}

private fun flattenElement(e: JsonElement, out: MutableMap<String, Any>, prefix: String?) {
    when {
        e.isJsonObject -> flattenObject(e.asJsonObject, out, prefix)
        e.isJsonArray -> flattenArray(e.asJsonArray, out, prefix)
        else -> {
            // A primitive with no key (only possible at the root) has nowhere to go, so it is
            // dropped.
            if (prefix.isNullOrEmpty()) return
            if (e.isJsonPrimitive) {
                putPrimitive(e.asJsonPrimitive, out, prefix)
            }
        }
    }
}

private fun flattenObject(obj: JsonObject, out: MutableMap<String, Any>, prefix: String?) {
    obj.entrySet()
        .filter { it.value != null && !it.value.isJsonNull }
        .forEach { (k, v) ->
            flattenElement(v, out, joinKey(prefix, k))
        }
}

private fun flattenArray(arr: JsonArray, out: MutableMap<String, Any>, prefix: String?) {
    // Indices are appended to the prefix: prefix.0, prefix.1, ...
    arr.filter { it != null && !it.isJsonNull }.forEachIndexed { idx, v ->
        flattenElement(v, out, joinKey(prefix, idx))
    }
}

private fun putPrimitive(p: JsonPrimitive, out: MutableMap<String, Any>, prefix: String) {
    val value: Any? = when {
        p.isBoolean -> p.asBoolean
        p.isNumber -> p.asNumber    // Number
        else -> p.asString           // String, Char, etc
    }
    // A key produced twice, e.g. a field named "a.b" next to a nested a.b, is overwritten by
    // whichever value is written later.
    value?.let { out[prefix] = it }
}

private fun joinKey(prefix: String?, key: Any): String =
    if (prefix == null) key.toString() else "$prefix.$key"
