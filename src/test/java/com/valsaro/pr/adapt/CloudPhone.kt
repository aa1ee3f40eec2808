package com.valsaro.pr.adapt

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import cloud.CloudStandIn
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A phone on mobile data with the carrier's SIM, and the cloud stand-in (stubs/cloud) it talks to
 * over HTTPS on a free port, for the tests that run the program's launch chains against the cloud.
 * The JDK's TLS serves both sides: those tests run with Conscrypt off.
 */
object CloudPhone {
    /**
     * 300 steps, each 1 s of main-looper time plus a 100 ms sleep: up to 300 s of looper clock and
     * about 30 s of wall time.
     */
    private const val STEPS = 300
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val connectivity get() = context.getSystemService(ConnectivityManager::class.java)
    /**
     * The callbacks already told of the network. This object keeps them across tests in the same
     * JVM.
     */
    private val announced = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /** Starts the stand-in with its [instructions] file (and [reports] file) and points the program at it. */
    fun startCloud(dir: File, instructions: String, reports: File? = null) {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("cloud.port", port.toString())
        System.setProperty("cloud.https", "true")
        System.setProperty("cloud.dir", dir.path)
        System.setProperty("cloud.instructions", instructions)
        System.setProperty("cloud.keystore", "../stubs/cloud/server.p12")
        reports?.let { System.setProperty("cloud.reports", it.path) }
        // The cloud.* properties are set before main, which is given no arguments.
        CloudStandIn.main(arrayOf())
        // JSSE reads these when the default SSL context is first made, so they must be in place
        // before the program's first HTTPS call.
        System.setProperty("javax.net.ssl.trustStore", File(dir, "truststore.p12").absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("adapt.cloud.url", "https://localhost:$port")
    }

    /** The device is on mobile data with internet, with the SIM of the carrier the program is built for (its MCC/MNC and a GID it knows). */
    fun onMobileDataWithSim() {
        // The active network reports cellular transport, internet and validated capabilities.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // The phone-state permissions let the program read the identifiers set below.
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
        // With no active network there is nothing to announce.
        val network = connectivity.activeNetwork ?: return
        // announced.add is true only for a callback not yet told, so each callback hears
        // onAvailable once.
        shadowOf(connectivity).networkCallbacks.filter { announced.add(it) }.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network)!!)
        }
    }

    /** Lets the main looper and WorkManager's threads run until [done] holds (or the steps run out). */
    fun runUntil(done: () -> Boolean): Boolean {
        repeat(STEPS) {
            // Backoffs are posted on the main looper; its clock moves on with the run.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            announceNetwork()
            // Checked after every step, so a condition met early ends the run early.
            if (done()) return true
            // Real time for WorkManager's threads, which the looper clock does not drive.
            Thread.sleep(100)
        }
        // One last check once the steps run out; false is returned rather than thrown.
        return done()
    }
}
