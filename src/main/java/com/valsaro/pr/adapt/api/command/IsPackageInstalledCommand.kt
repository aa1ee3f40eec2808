/*
 * Wraps an installed-package query whose target package name is the command identifier, with a
 * Gson result holding install state and version.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.repository.instruction.Command

data class IsPackageInstalledCommand(override val command: Command) : WrappedCommand {
    companion object

    val packageName get() = command.identifier

    @Keep
    data class Results(
        @SerializedName(value = "is_package_installed", alternate = ["isPackageInstalled"])
        val isPackageInstalled: Boolean? = null,
        @SerializedName("version") val version: String? = null,
        @SerializedName("version_code") val versionCode: Long? = null
    )
}
