/*
 * Maps each installed package to a set of listener package names, which Gson stores under the JSON
 * key listeners.
 */
package com.valsaro.pr.adapt.preferences

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AppsFirstLaunchListeners(
    @SerializedName("listeners")
    val listeners: MutableMap<String, Set<String>> = mutableMapOf()
) {

    fun add(installedPackage: String, listenerPackage: String) {
        // Adding a listener that is already present leaves the set unchanged.
        listeners[installedPackage] = listeners[installedPackage].orEmpty() + listenerPackage
    }

    fun remove(installedPackage: String) = listeners.remove(installedPackage)
}
