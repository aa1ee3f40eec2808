/*
 * Holds a settings reply read by Gson, with each field mapped from the JSON key in its annotation;
 * a key missing from the JSON leaves its field null.
 */
package app.inject3

import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.repository.settings.Integrator
import com.valsaro.pr.adapt.repository.settings.MonitoredPackageList
import com.valsaro.pr.adapt.repository.settings.Settings

data class SettingsResponse (
    @SerializedName("settings")
    val settings: Settings? = null,
    @SerializedName("whitelisted_integrators")
    val whitelistedIntegrators: List<Integrator>? = null,
    @SerializedName("monitored_packages")
    val monitoredPackages: MonitoredPackageList? = null)
