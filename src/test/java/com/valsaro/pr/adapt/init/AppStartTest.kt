package com.valsaro.pr.adapt.init

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cloud.CloudStandIn
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.ShadowFirebaseMessaging
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the program as Android starts its process: the manifest's androidx.startup
 * InitializationProvider runs WorkManager's initializer, then AdaptInitializer (graph, handlers,
 * logging, periodic launch). The device then boots: the boot receiver starts the launch sequence,
 * whose workers (auth, CM registration, metadata, settings, ping, instruction sync and processing)
 * run on the program's own WorkManager against the cloud stand-in. The program's log is printed.
 *
 * The device is a phone on mobile data with the carrier's SIM; Google Play services' registration
 * token comes from ShadowFirebaseMessaging. The JDK's TLS serves both sides (Conscrypt off): the
 * stand-in's HTTPS server does not start its handshakes under Conscrypt.
 *
 * Cloud: -Dadapt.cloud.url=... (with the stand-in's trust store) points the app at a running
 * stand-in; without it, the stand-in (stubs/cloud) is started here on a free port over HTTPS.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowFirebaseMessaging::class])
class AppStartTest {
    companion object {
        private const val STEPS = 300

        @BeforeClass
        @JvmStatic
        fun startCloud() {
            if (System.getProperty("adapt.cloud.url") != null) return
            val port = ServerSocket(0).use { it.localPort }
            val dir = File("target/cloud")
            System.setProperty("cloud.port", port.toString())
            System.setProperty("cloud.https", "true")
            System.setProperty("cloud.dir", dir.path)
            System.setProperty("cloud.instructions", "../stubs/cloud/instructions.example.json")
            CloudStandIn.main(arrayOf())
            System.setProperty("javax.net.ssl.trustStore", File(dir, "truststore.p12").absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
            System.setProperty("adapt.cloud.url", "https://localhost:$port")
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun workInfos(name: String): List<WorkInfo> =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get()

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private val announced = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /** The device is on mobile data with internet, as a phone with its SIM is. */
    private fun onMobileData() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The phone's SIM, of the carrier the program is built for (its MCC/MNC and a GID it knows). */
    private fun withSim() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PRIVILEGED_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(context.getSystemService(TelephonyManager::class.java)).apply {
            setSimState(TelephonyManager.SIM_STATE_READY)
            setImei("356938035643809")
            setSubscriberId("310260000000001")
            setLine1Number("+12065550100")
            setSimOperator("310260")
            setSimOperatorName("Carrier")
            setGroupIdLevel1("4753")
        }
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    }

    /** As the system does, a network callback hears at once of the network that is up. */
    private fun announceNetwork() {
        val network = connectivity.activeNetwork ?: return
        shadowOf(connectivity).networkCallbacks.filter { announced.add(it) }.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network)!!)
        }
    }

    /** Lets the main looper and WorkManager's threads run until [done] holds (or the steps run out). */
    private fun runUntil(done: () -> Boolean): Boolean {
        repeat(STEPS) {
            // Backoffs are posted on the main looper; its clock moves on with the run.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            announceNetwork()
            if (done()) return true
            Thread.sleep(100)
        }
        return done()
    }

    @Test
    fun startSchedulesThePeriodicLaunchAndBootRunsTheLaunchSequence() {
        ShadowLog.stream = System.out
        onMobileData()
        withSim()

        // Process start: the provider the manifest declares, created as the system creates it.
        ProgramStart.start()

        // AdaptInitializer built the graph and scheduled the periodic launch.
        assertEquals(WorkInfo.State.ENQUEUED, workInfos("LAUNCH_SCHEDULING_WORKER").single().state)

        // The device has booted: the receiver the manifest declares starts the boot sequence,
        // whose workers run against the cloud (the periodic launch's own window opens later).
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(runUntil { workInfos("LAUNCH_SEQUENCE").run { isNotEmpty() && all { it.state.isFinished } } })
        val steps = workInfos("LAUNCH_SEQUENCE")
        steps.forEach { println("LAUNCH_SEQUENCE step ${it.tags} ${it.state}") }
        assertTrue(steps.all { it.state == WorkInfo.State.SUCCEEDED })
    }
}
