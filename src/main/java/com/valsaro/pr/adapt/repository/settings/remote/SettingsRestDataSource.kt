/*
 * Fetches settings from a remote web service and turns the response into a Settings value.
 * fetchSettings passes callSync to the RequestRunner together with the Constraints and the cloud
 * context. callSync calls update with the token and the current time, then maps the result through
 * toSettings. toSettings fills in defaults and stamps the sync time and both lists from the
 * response.
 */
package com.valsaro.pr.adapt.repository.settings.remote

import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.settings.SettingsSource
import app.util.date.now
import app.util.date.plus
import repository.CloudContext
import repository.Constraints
import repository.RequestRunner
import app.inject3.SettingsResponse
import kotlin.time.Duration.Companion.days

class SettingsRestDataSource(
        private val sandbox: RequestRunner,
        private val webService: SettingsWebService,
        private val constraints: Constraints
) : SettingsSource {

    override fun fetchSettings(cloudContext: CloudContext) =
        sandbox.execute({ callSync(token = cloudContext.token ?: "") }, constraints, cloudContext)

    private fun callSync(token: String) =
        webService.update(token, now()).map(::toSettings)

    // Missing settings fall back to defaults; a missing expiry is set to now plus the retention period
    private fun toSettings(response: SettingsResponse) =
        (response.settings ?: Settings())
                .let { if (it.validTo == null) it.copy(validTo = now().plus(retentionPeriod)) else it }
                .copy(syncTime = now(),
                        monitoredPackages = response.monitoredPackages,
                        whitelistedIntegrators = response.whitelistedIntegrators)

    private companion object {
        // Example: settings fetched now that carry no validTo expire two days from now.
        private val retentionPeriod = 2.days
    }
}
