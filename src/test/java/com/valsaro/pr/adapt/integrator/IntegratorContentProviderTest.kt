package com.valsaro.pr.adapt.integrator

import android.app.AppOpsManager
import android.app.DownloadManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.telephony.TelephonyManager
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.StartedProgram.waitFor
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.processor.FileCommandsTest
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import com.valsaro.pr.adapt.repository.settings.Integrator
import com.valsaro.pr.adapt.repository.settings.Settings
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

/**
 * An integrator's query that lacks an argument its API needs, or names no API, is answered with
 * the API's error (the exception message is the ApiError name), before any authorization.
 * Needs the started program: the provider pulls its engine from ComponentHolder.
 * An integrator the cloud settings whitelist for an API, signed as they say, gets the API's data;
 * another signature, or an API not listed for it, is forbidden. It follows a command's download by
 * the command's job id and cancels it, which ends the command as cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class IntegratorContentProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun query(api: String, vararg args: String) {
        // Process start, as the system does it: the manifest's startup provider runs AdaptInitializer.
        ProgramStart.start()
        // The authority must match the one in the URIs below, or the resolver finds no provider.
        Robolectric.setupContentProvider(IntegratorContentProvider::class.java, "com.valsaro.pr.adapt.provider")
        // Arguments go in the selection args as "name=value" strings.
        context.contentResolver.query(Uri.parse("content://com.valsaro.pr.adapt.provider/$api"), null, null, arrayOf(*args), null)
    }

    private fun errorOf(api: String, vararg args: String): String? =
        assertThrows(IllegalStateException::class.java) { query(api, *args) }.message

    @Test fun missingArgumentsAndUnknownApisAreRefused() {
        // Each of duration and package_name is refused when the other is missing, so both are
        // needed.
        assertEquals("INVALID_PARAM", errorOf("get_usage_stats", "duration=3600000"))
        assertEquals("INVALID_PARAM", errorOf("get_usage_stats", "package_name=all"))
        assertEquals("INVALID_PARAM", errorOf("cancel_download"))
        assertEquals("INVALID_PARAM", errorOf("get_download_stats"))
        // A path segment that names no API.
        assertEquals("API_UNAVAILABLE", errorOf("get_everything"))
    }

    private fun install(pkg: String, cert: ByteArray) {
        val signing = Shadow.newInstanceOf(SigningInfo::class.java)
        // The package gets one signing certificate, [cert]; the whitelist matches it by SHA-256
        // digest.
        Shadow.extract<ShadowSigningInfo>(signing).setSignatures(arrayOf(Signature(cert)))
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
            signingInfo = signing
        })
    }

    /**
     * The rows the provider answers to [caller] (every column as a string), or the error it throws;
     * asked off the main thread, as another app's query arrives on a binder thread.
     */
    private fun rows(caller: String, api: String, vararg args: String): Any? {
        val provider = Robolectric.setupContentProvider(IntegratorContentProvider::class.java, "com.valsaro.pr.adapt.provider")
        // The calling package is the identity the provider authorizes.
        shadowOf(provider).setCallingPackage(caller)
        return Executors.newSingleThreadExecutor().submit<Any?> {
            try {
                // A null cursor fails the test at the !!.
                context.contentResolver.query(Uri.parse("content://com.valsaro.pr.adapt.provider/$api"), null, null, arrayOf(*args), null)!!
                    .use { cursor: Cursor ->
                        generateSequence { if (cursor.moveToNext()) List(cursor.columnCount) { cursor.getString(it) } else null }.toList()
                    }
            } catch (e: IllegalStateException) {
                // A refusal is returned as its error name, so callers compare it with "FORBIDDEN".
                e.message
            }
        }.get()
    }

    private val cert = byteArrayOf(1, 2, 3, 4)

    @OptIn(ExperimentalStdlibApi::class)
    private val digest get() = MessageDigest.getInstance("SHA-256").digest(cert).toHexString()

    /** Settings as a sync leaves them, valid for a day, whitelisting [integrators]. */
    private fun whitelist(vararg integrators: Integrator) {
        // 86_400_000 ms is 24 h, so the settings are still valid while the test runs.
        val settings = Settings(syncTime = Date(), validTo = Date(System.currentTimeMillis() + 86_400_000),
            whitelistedIntegrators = integrators.toList())
        // Saved through the program's own settings repository, not written to a file by the test.
        ComponentHolder.rootComponent.deployment.repositories.settingsRepository
            .flatMapCompletable { it.saveSettings(settings) }.blockingAwait()
    }

    @Test fun whitelistedAndSignedIntegratorGetsItsData() {
        ProgramStart.start()
        val device = ComponentHolder.rootComponent.context
        install("com.example.integrator", cert)
        // Signed with a different certificate, while its whitelist entry below carries the
        // integrator's digest.
        install("com.example.copycat", byteArrayOf(9, 9))
        // Both apps listed for the IMEI, only the integrator for usage stats.
        whitelist(
            Integrator("com.example.integrator", setOf("get_imei", "get_usage_stats"), setOf(digest)),
            Integrator("com.example.copycat", setOf("get_imei"), setOf(digest)))

        // Both permissions are granted to the program's application, which reads the IMEI, not to
        // the caller.
        shadowOf(device as android.app.Application).grantPermissions(
            "android.permission.READ_PHONE_STATE", "android.permission.READ_PRIVILEGED_PHONE_STATE")
        shadowOf(device.getSystemService(TelephonyManager::class.java)).setImei("490154203237518")
        assertEquals(listOf(listOf("490154203237518")), rows("com.example.integrator", "get_imei"))

        shadowOf(device.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), device.packageName, AppOpsManager.MODE_ALLOWED)
        val now = System.currentTimeMillis()
        // Two packages are recorded, so the package_name filter must drop one.
        listOf("com.example.game", "com.example.other").forEach { pkg ->
            shadowOf(device.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 60_000)
                    .setLastTimeStamp(now - 1_000).setLastTimeUsed(now - 2_000).build())
        }
        val usage = rows("com.example.integrator", "get_usage_stats", "package_name=com.example.game", "duration=3600000")
        // The first two columns are the package and its last time used, now - 2_000.
        assertEquals(listOf("com.example.game", "${now - 2_000}"), (usage as List<*>).map { (it as List<*>).take(2) }.single())

        // Listed for get_imei, but its signature does not match the listed digest.
        assertEquals("FORBIDDEN", rows("com.example.copycat", "get_imei"))
        // Correctly signed, but get_msisdn is not among the APIs listed for it.
        assertEquals("FORBIDDEN", rows("com.example.integrator", "get_msisdn"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Config(shadows = [FileCommandsTest.ObservedDownloads::class])
    @Test fun integratorFollowsAndCancelsACommandsDownload() {
        ProgramStart.start()
        // These lists are static and outlive a test, so earlier entries are cleared first.
        FileCommandsTest.ObservedDownloads.enqueued.clear()
        FileCommandsTest.ObservedDownloads.observers.clear()
        install("com.example.integrator", cert)
        whitelist(Integrator("com.example.integrator", setOf("get_download_stats", "cancel_download"), setOf(digest)))

        // A DOWNLOAD command of instruction i-dl waits for its download, as in the processing worker.
        val dir = File(ComponentHolder.rootComponent.context.filesDir, "downloads")
        // Command 5 of instruction i-dl is the job "i-dlC5" below.
        val download = Command(5, "DOWNLOAD", "https://files.example/big.bin",
            parameters = CommandParameters(listOf("md5_cksum=0123", "location=${dir.path}")))
        // The command blocks until its download ends, so it runs on its own thread.
        val command = Executors.newSingleThreadExecutor().submit<ReturnCode> {
            try { StartedProgram.run("i-dl", download).returnCode } catch (e: ApiException) { e.errorCode }
        }
        // Done once the download is enqueued and an observer is registered; by then the command is
        // waiting. The value is the download's id.
        val id = waitFor {
            idle()
            FileCommandsTest.ObservedDownloads.enqueued.firstOrNull()?.takeIf { FileCommandsTest.ObservedDownloads.observers.isNotEmpty() }
        }

        // The job is known by instruction and command: pending, under its download's id.
        val stats = rows("com.example.integrator", "get_download_stats", "identifier=i-dlC5")
        val row = (stats as? List<*>)?.singleOrNull() as? List<*> ?: throw AssertionError("stats: $stats")
        // Columns 0, 1 and 5: job identifier, download status and download id.
        assertEquals(listOf("i-dlC5", "${DownloadManager.STATUS_PENDING}", "$id"), listOf(row[0], row[1], row[5]))

        // A cancellation returns an empty cursor, not an error.
        assertEquals(emptyList<Any>(), rows("com.example.integrator", "cancel_download", "job_id=$id"))
        // Tells the observers about the change so the waiting command sees the cancellation.
        FileCommandsTest.ObservedDownloads.changed()
        assertEquals(ReturnCode.DOWNLOAD_CANCELED_BY_USER, waitFor {
            idle()
            command.takeIf { it.isDone }?.get()
        })
        // Once the command has ended, its job is no longer listed.
        assertEquals(emptyList<Any>(), rows("com.example.integrator", "get_download_stats", "identifier=i-dlC5"))
    }
}
