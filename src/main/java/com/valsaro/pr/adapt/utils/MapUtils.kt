package com.valsaro.pr.adapt.utils

// Returns the value for key if present; otherwise stores value and returns null, like putIfAbsent
fun <K, V> MutableMap<K, V>.getOrPut(key: K, value: V): V? =
        get(key) ?: put(key, value)

// Stores value only where key is absent or mapped to null, so values already present are kept
fun <K, V> MutableMap<K, V?>.putDefault(key: K, value: V?) {
    if (get(key) == null) put(key, value)
}
