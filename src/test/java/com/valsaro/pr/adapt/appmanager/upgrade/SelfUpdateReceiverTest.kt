package com.valsaro.pr.adapt.appmanager.upgrade

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The program's own package replaced (MY_PACKAGE_REPLACED, delivered to the receiver the manifest
 * declares): the periodic launch is scheduled anew and the self-update launch sequence runs; where
 * the stored deployment is not PRODUCTION, a reset is scheduled instead.
 */
@RunWith(RobolectricTestRunner::class)
class SelfUpdateReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)

    @Before fun start() = ProgramStart.start()

    @After fun stop() {
        // Cancels everything, so work from this test is not pending in the next.
        workManager.cancelAllWork().result.get()
    }

    private fun pending(uniqueName: String): List<WorkInfo> =
        workManager.getWorkInfosForUniqueWork(uniqueName).get().filter { !it.state.isFinished }

    private fun packageReplaced() {
        // Cancelled work stays on record as finished until pruned. The pruning keeps the any()
        // check from matching the previous broadcast's launch sequence.
        workManager.cancelAllWork().result.get()
        workManager.pruneWork().result.get()
        context.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun replacedPackageRelaunchesOrResetsWhenTheDeploymentChanged() {
        packageReplaced()
        assertTrue(workManager.getWorkInfosForUniqueWork("LAUNCH_SEQUENCE").get().any { "SELF_UPDATE" in it.tags })
        assertEquals(1, pending("LAUNCH_SCHEDULING_WORKER").size)
        assertEquals(emptyList<WorkInfo>(), pending("RESET_ADAPT_WORK"))

        // A deployment other than PRODUCTION sends the next replacement down the reset path.
        ComponentHolder.rootComponent.preferences.preference("deployment_hardcoded", String::class.java).set("STAGING")
        packageReplaced()
        assertEquals(1, pending("RESET_ADAPT_WORK").size)
        assertEquals(1, pending("LAUNCH_SCHEDULING_WORKER").size)
        // In the reset case the launch sequence is not scheduled.
        assertEquals(emptyList<WorkInfo>(), pending("LAUNCH_SEQUENCE"))
    }
}
