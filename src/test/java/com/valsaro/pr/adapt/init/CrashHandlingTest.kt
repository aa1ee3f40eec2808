package com.valsaro.pr.adapt.init

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import android.os.Process
import androidx.work.WorkManager
import app.di5.ComponentHolder
import app.logging.EventLog
import com.valsaro.pr.adapt.ProgramStart
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/**
 * An exception no code catches, on any thread, reaches the handler the program installs at its
 * start: the crash goes to the event log and the process is killed; after a self-update (the
 * package replaced) the crash is taken as the update's fault, and the program downgrades itself
 * (uninstalls its update) instead.
 */
@RunWith(RobolectricTestRunner::class)
class CrashHandlingTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before fun start() = ProgramStart.start()

    @After fun stop() {
        // Cancels the work the start enqueued, so none of it runs on into the next test.
        WorkManager.getInstance(context).cancelAllWork().result.get()
    }

    private fun crash(): Thread = Thread { throw IllegalStateException("boom") }.apply { start() }

    @Test fun uncaughtExceptionIsLoggedAndKillsTheProcess() {
        // The uncaught-exception handler runs on the crashing thread, so once the join returns the
        // log entry and the kill are done. The join is bounded at 10 s.
        crash().join(10_000)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue("APP_CRASH" in EventLog.getContent())
    }

    @Test fun crashAfterASelfUpdateUninstallsTheUpdateInsteadOfKilling() {
        context.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        // Lets the package-replaced receiver run before the crash, so the handler sees the
        // self-update.
        shadowOf(Looper.getMainLooper()).idle()

        // The installer is taken before the crash: the package manager makes it at its first call,
        // and a first call from two threads at once makes two.
        val installer = shadowOf(ComponentHolder.rootComponent.context.packageManager.packageInstaller)
        val crashed = crash()
        // Polls up to 400 × 50 ms = 20 s for the handler's uninstall of the program's own package.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            installer.getLastUninstalledStatusReceiver(context.packageName)?.let { receiver ->
                receiver.sendIntent(context, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null)
                // Allows up to 100 × 50 ms = 5 s for the handler to return after the uninstall
                // result.
                repeat(100) {
                    shadowOf(Looper.getMainLooper()).idle()
                    // The thread ends only once the handler has returned; by then the process must
                    // not have been killed.
                    if (!crashed.isAlive) {
                        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
                        return
                    }
                    Thread.sleep(50)
                }
                fail("the crash handler did not finish")
            }
            Thread.sleep(50)
        }
        fail("no uninstall of the program's own package")
    }
}
