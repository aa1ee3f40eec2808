package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.os.Process
import android.util.Base64
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetAdaptStatusCommand
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import com.valsaro.pr.adapt.repository.settings.Integrator
import com.valsaro.pr.adapt.repository.settings.Settings
import java.util.Date
import java.util.zip.GZIPInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * GET_ADAPT_STATUS as the cloud sends it, through the started program's command table: the
 * accesses the agent has on the device, and what the last settings sync stored.
 */
@RunWith(RobolectricTestRunner::class)
class AdaptStatusCommandTest {
    /**
     * Each test starts the program afresh and stops it afterwards.
     */
    @Before fun start() = StartedProgram.start()

    @After fun stop() = StartedProgram.stop()

    private fun status(vararg parameters: String): GetAdaptStatusCommand.Results {
        val result = StartedProgram.run("i-status", Command(1, "GET_ADAPT_STATUS", null, parameters = CommandParameters(parameters.toList())))
        assertEquals(ReturnCode.OK, result.returnCode)
        return result.data as GetAdaptStatusCommand.Results
    }

    /**
     * gids and integrators come back as gzip data, Base64-encoded without line breaks.
     */
    private fun unzip(encoded: String?) = GZIPInputStream(Base64.decode(encoded, Base64.NO_WRAP).inputStream()).reader().readText()

    @Test fun statusReportsTheAgentsAccessesAndTheStoredSettings() {
        val context = StartedProgram.context
        val appOps = shadowOf(context.getSystemService(AppOpsManager::class.java))
        // MODE_DEFAULT does not count as granted, so usage stats read as "unavailable".
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_DEFAULT)
        // Without grants or a sync, all four flags are off and nothing stored is reported.
        val bare = status()
        assertEquals(listOf(false, "unavailable", "unavailable", "disabled"),
            listOf(bare.isPrivileged, bare.usageStatsAccess, bare.wifiStatsAccess, bare.backgroundActivityAccess))
        assertNull(bare.lastUpdate)
        assertNull(bare.eventLog)

        // These grants, together with the usage-stats op and the overlay permission, turn on all
        // four flags.
        shadowOf(context as Application).grantPermissions(Manifest.permission.INSTALL_PACKAGES, Manifest.permission.DELETE_PACKAGES,
            Manifest.permission.REBOOT, Manifest.permission.CHANGE_WIFI_STATE)
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(true)
        // A fixed sync time lets lastUpdate be compared exactly.
        val synced = Date(1_700_000_000_000L)
        ComponentHolder.rootComponent.deployment.repositories.settingsRepository.flatMapCompletable {
            // 86_400_000 ms is one day, so the settings are still valid when read.
            it.saveSettings(Settings(syncTime = synced, validTo = Date(System.currentTimeMillis() + 86_400_000),
                gids = listOf("g2", "g1"), whitelistedIntegrators = listOf(Integrator("com.example.integrator"))))
        }.blockingAwait()

        // The event log is included only when asked for; the bare status has none.
        val granted = status("include_event_log=true")
        assertEquals(listOf(true, "available", "available", "available"),
            listOf(granted.isPrivileged, granted.usageStatsAccess, granted.wifiStatsAccess, granted.backgroundActivityAccess))
        assertEquals(synced, granted.lastUpdate)
        assertEquals("[g1, g2]", unzip(granted.gids))
        assertEquals("[Integrator(name=com.example.integrator, apis=null, signatures=null)]", unzip(granted.integratorsWhitelist))
        assertNotNull(granted.eventLog)
    }
}
