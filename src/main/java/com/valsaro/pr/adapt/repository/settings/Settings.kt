/*
 * Holds settings that Gson maps from snake_case keys, acting as a SyncSource through syncTime.
 * Changes yield new instances: merge() copies one field across, and toBuilder() seeds a Builder
 * from every field so a caller can change a few and build again.
 */
package com.valsaro.pr.adapt.repository.settings

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import app.json.FieldMark
import app.sync.SyncSource
import app.util.date.DateFormatters

import java.util.Date

@Keep
data class Settings(
    @SerializedName("sync_time")
    @field:FieldMark
    override val syncTime: Date? = null,

    @SerializedName("network_retry")
    val networkRetry: Int = 0,

    @SerializedName("sync_on_boot")
    val isSyncOnBoot: Boolean = false,

    @SerializedName("update_on_boot")
    val isUpdateOnBoot: Boolean = false,

    @SerializedName("report_logcat")
    val reportLogcat: LogcatState? = LogcatState.ON_DEMAND,

    @SerializedName("gids")
    val gids: List<String>? = null,

    @SerializedName("whitelisted_integrators")
    val whitelistedIntegrators: List<Integrator>? = null,

    @SerializedName("blocked_integrators")
    @field:FieldMark
    val blockedIntegrators: List<Integrator>? = null,

    @SerializedName("monitored_packages")
    val monitoredPackages: MonitoredPackageList? = null,

    @SerializedName("valid_to")
    val validTo: Date? = null
) : SyncSource {

    /**
     * Reports true unless both syncTime and validTo are set and validTo lies ahead; e.g. a synced
     * copy valid until tomorrow gives false, while a null syncTime gives true whatever validTo
     * says.
     */
    fun expired(): Boolean {
        if (syncTime != null) {
            val validTo = validTo
            if (validTo != null) {
                // before() is strict, so a validTo equal to the current time still counts as
                // valid.
                return validTo.before(DateFormatters.now())
            }
        }
        return true
    }

    // Takes the blocked integrators from other, keeping the current ones when other has none.
    fun merge(other: Settings): Settings {
        // Only null falls back: if other holds an empty list, the result's blocked integrators
        // become empty.
        return copy(blockedIntegrators = other.blockedIntegrators ?: blockedIntegrators)
    }

    /**
     * Every field is copied, so fields the Builder has no setter for survive the round trip
     * through build().
     */
    fun toBuilder(): Builder {
        return Builder(
            syncTime,
            networkRetry,
            isSyncOnBoot,
            isUpdateOnBoot,
            reportLogcat,
            gids,
            whitelistedIntegrators,
            blockedIntegrators,
            monitoredPackages,
            validTo
        )
    }

    /**
     * syncTime, reportLogcat, gids, blockedIntegrators and validTo have no setters, so they change
     * only through the constructor or toBuilder().
     */
    data class Builder(
        private var syncTime: Date? = null,
        private var networkRetry: Int = 0,
        private var syncOnBoot: Boolean = false,
        private var updateOnBoot: Boolean = false,
        private var reportLogcat: LogcatState? = LogcatState.ON_DEMAND,
        private var gids: List<String>? = null,
        private var whitelistedIntegrators: List<Integrator>? = null,
        private var blockedIntegrators: List<Integrator>? = null,
        private var monitoredPackages: MonitoredPackageList? = null,
        private var validTo: Date? = null
    ) {
        /**
         * Arguments are positional, so their order must match the Settings constructor; swapping
         * the two Booleans would still compile but set the wrong fields.
         */
        fun build(): Settings {
            return Settings(
                syncTime,
                networkRetry,
                syncOnBoot,
                updateOnBoot,
                reportLogcat,
                gids,
                whitelistedIntegrators,
                blockedIntegrators,
                monitoredPackages,
                validTo
            )
        }

        /**
         * Each setter returns this so calls chain before build().
         */
        fun setMonitoredPackages(monitoredPackages: MonitoredPackageList?): Builder {
            this.monitoredPackages = monitoredPackages
            return this
        }

        fun setNetworkRetry(networkRetry: Int): Builder {
            this.networkRetry = networkRetry
            return this
        }

        fun setSyncOnBoot(syncOnBoot: Boolean): Builder {
            this.syncOnBoot = syncOnBoot
            return this
        }

        fun setUpdateOnBoot(updateOnBoot: Boolean): Builder {
            this.updateOnBoot = updateOnBoot
            return this
        }

        fun setWhitelistedIntegrators(whitelistedIntegrators: List<Integrator>?): Builder {
            this.whitelistedIntegrators = whitelistedIntegrators
            return this
        }
    }
}
