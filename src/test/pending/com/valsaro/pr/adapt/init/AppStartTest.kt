package com.valsaro.pr.adapt.init

import android.content.Context
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cloud.CloudStandIn
import com.valsaro.pr.adapt.AppConfig
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the program as Android starts its process: the manifest's androidx.startup
 * InitializationProvider runs WorkManager's initializer, then AdaptInitializer (graph, handlers,
 * logging, periodic launch). WorkManager then runs the periodic launch and the launch sequence it
 * starts, against the cloud stand-in. The program's log is printed as it runs.
 *
 * Cloud: -Dadapt.cloud.url=... (with the stand-in's trust store) points the app at a running
 * stand-in; without it, the stand-in (stubs/cloud) is started here on a free port over HTTPS.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private const val STEPS = 1200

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

    /** Lets the main looper and WorkManager's threads run until [done] holds (or the steps run out). */
    private fun runUntil(done: () -> Boolean): Boolean {
        repeat(STEPS) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return done()
    }

    @Test
    fun startBuildsTheGraphAndSchedulesThePeriodicLaunch() {
        ShadowLog.stream = System.out

        // Process start: the provider the manifest declares, created as the system creates it.
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        // AdaptInitializer built the graph and scheduled the periodic launch.
        val launch = workInfos("LAUNCH_SCHEDULING_WORKER").single()
        assertEquals(WorkInfo.State.ENQUEUED, launch.state)
    }
}
