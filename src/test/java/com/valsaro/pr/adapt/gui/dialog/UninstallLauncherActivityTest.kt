package com.valsaro.pr.adapt.gui.dialog

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.StartedProgram.nextStartedActivity
import com.valsaro.pr.adapt.StartedProgram.run
import com.valsaro.pr.adapt.StartedProgram.waitFor
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An UNINSTALL command (not silent) opens the system's uninstall screen through
 * UninstallLauncherActivity; when that screen returns, the command ends by whether the package is
 * still there.
 */
@RunWith(RobolectricTestRunner::class)
class UninstallLauncherActivityTest {
    private val target = "com.example.app"
    private val packages get() = shadowOf(StartedProgram.context.packageManager)

    @After fun stop() = StartedProgram.stop()

    @Before fun start() {
        StartedProgram.start()
        // Installed before each test, so the command first finds the package present.
        packages.installPackage(PackageInfo().apply { packageName = target })
    }

    /** Runs the command off the main thread (it waits for the screen's result) and plays the user's part on the screens it opens. */
    private fun uninstall(userConfirms: Boolean): ReturnCode {
        // The command blocks until the uninstall screen returns, so it runs on a thread of its own
        // while this thread drives the activities.
        val command: Future<ReturnCode> = Executors.newSingleThreadExecutor().submit<ReturnCode> {
            try {
                run("i-uninstall", Command(4, "UNINSTALL", target)).returnCode
            } catch (e: ApiException) {
                e.errorCode
            }
        }
        val launcher = waitFor {
            nextStartedActivity()?.takeIf { it.component?.className == UninstallLauncherActivity::class.java.name }
        }
        val screen = Robolectric.buildActivity(UninstallLauncherActivity::class.java, launcher).setup().get()

        val delete = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_DELETE, delete.intent.action)
        assertEquals("package:$target", delete.intent.dataString)
        // Removing the package stands for the user confirming the uninstall.
        if (userConfirms) packages.removePackage(target)
        // The system screen returns; the result code is not what decides.
        shadowOf(screen).receiveResult(delete.intent, Activity.RESULT_CANCELED, null)
        assertEquals(true, screen.isFinishing)
        // Waits for the command to finish now that the screen has returned.
        return command.get()
    }

    @Test fun packageGoneIsDoneAndPackageLeftIsCancelledByTheUser() {
        // The declined uninstall runs first, while the package is still installed; the confirmed
        // one then removes it.
        assertEquals(ReturnCode.UNINSTALL_CANCELLED_BY_USER, uninstall(userConfirms = false))
        assertEquals(ReturnCode.OK, uninstall(userConfirms = true))
    }
}
