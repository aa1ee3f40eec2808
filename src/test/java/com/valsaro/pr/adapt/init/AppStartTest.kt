package com.valsaro.pr.adapt.init

import android.content.Context
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.CloudPhone
import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.ShadowFirebaseMessaging
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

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
        @BeforeClass
        @JvmStatic
        fun startCloud() {
            // With adapt.cloud.url already set, the app talks to a cloud that is running
            // elsewhere, so no server is started here.
            if (System.getProperty("adapt.cloud.url") != null) return
            CloudPhone.startCloud(File("target/cloud"), "../stubs/cloud/instructions.example.json")
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun workInfos(name: String): List<WorkInfo> =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get()

    @Test
    fun startSchedulesThePeriodicLaunchAndBootRunsTheLaunchSequence() {
        // Robolectric's log goes to standard output, so the program's log appears beside the
        // printed steps.
        ShadowLog.stream = System.out
        CloudPhone.onMobileDataWithSim()

        // Process start: the provider the manifest declares, created as the system creates it.
        ProgramStart.start()

        // AdaptInitializer built the graph and scheduled the periodic launch.
        assertEquals(WorkInfo.State.ENQUEUED, workInfos("LAUNCH_SCHEDULING_WORKER").single().state)

        // The device has booted: the receiver the manifest declares starts the boot sequence,
        // whose workers run against the cloud (the periodic launch's own window opens later).
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // An empty list would make all() true before the boot receiver has enqueued anything, so
        // the wait also requires at least one step.
        assertTrue(CloudPhone.runUntil { workInfos("LAUNCH_SEQUENCE").run { isNotEmpty() && all { it.state.isFinished } } })
        val steps = workInfos("LAUNCH_SEQUENCE")
        // Printed before the check, so a failing step's tags show which worker it was.
        steps.forEach { println("LAUNCH_SEQUENCE step ${it.tags} ${it.state}") }
        // Finished is not enough: a FAILED or CANCELLED step fails the test here.
        assertTrue(steps.all { it.state == WorkInfo.State.SUCCEEDED })
    }
}
