package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.PowerManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The commands that act on the device or on the program itself (reboot, car mode, reset, self
 * update), through the started program's command table.
 */
@RunWith(RobolectricTestRunner::class)
class SystemCommandsTest {
    private lateinit var context: Context

    @Before fun start() {
        StartedProgram.start()
        context = StartedProgram.context.applicationContext
    }

    /**
     * The program is stopped after each test so the next test starts a fresh one.
     */
    @After fun stop() = StartedProgram.stop()

    private fun run(command: Command): ReturnCode = try {
        StartedProgram.run("instruction-1", command).returnCode
    } catch (e: ApiException) {
        e.errorCode
    }

    private fun run(name: String, identifier: String?, vararg parameters: String) =
        run(Command(1, name, identifier, parameters = CommandParameters(parameters.toList())))

    @Test fun rebootRestartsTheDeviceUnlessItRestartedSinceTheCommandWasSent() {
        val power = shadowOf(context.getSystemService(PowerManager::class.java))
        // A command sent at time 0 predates the last boot, so it reports OK without rebooting. A
        // command stamped now does reboot.
        assertEquals(ReturnCode.OK, run(Command(1, "REBOOT", null, timestamp = Date(0))))
        assertEquals(0, power.timesRebooted)
        assertEquals(ReturnCode.OK, run(Command(2, "REBOOT", null, timestamp = Date())))
        assertEquals(1, power.timesRebooted)
    }

    @Test fun carModeNeedsACarDockApp() {
        val uiMode = context.getSystemService(UiModeManager::class.java)
        // With no car-dock app installed, the command fails and the UI mode stays undefined.
        assertEquals(ReturnCode.SET_ANDROID_AUTO_FAILED, run("SET_ANDROID_AUTO", "true"))
        assertEquals(Configuration.UI_MODE_TYPE_UNDEFINED, uiMode.currentModeType)

        val dock = ComponentName("com.example.car", "com.example.car.Dock")
        shadowOf(context.packageManager).addActivityIfNotPresent(dock)
        // The dock only counts as an activity for MAIN with the CAR_DOCK category.
        shadowOf(context.packageManager).addIntentFilterForActivity(dock, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_CAR_DOCK) })
        assertEquals(ReturnCode.OK, run("SET_ANDROID_AUTO", "true"))
        assertEquals(Configuration.UI_MODE_TYPE_CAR, uiMode.currentModeType)
        assertEquals(ReturnCode.OK, run("SET_ANDROID_AUTO", "false"))
        assertEquals(Configuration.UI_MODE_TYPE_NORMAL, uiMode.currentModeType)
    }

    @Test fun resetIsScheduledAsTheDelayedResetWork() {
        assertEquals(ReturnCode.OK, run("RESET_ADAPT", null))
        // The reset is unique work, so exactly one entry exists under its name.
        val reset = WorkManager.getInstance(context).getWorkInfosForUniqueWork("RESET_ADAPT_WORK").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, reset.state)
        // WorkManager tags work with the worker's class name, which identifies the reset worker.
        assertEquals(true, reset.tags.any { it.endsWith(".ResetAdaptWorker") })
    }

    @Test fun selfUpdateNeedsItsParametersAndTheInstallPermission() {
        // Without filename the command is invalid, and this is checked before the install
        // permission.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SELF_UPDATE", "https://example.com/adapt.apk", "md5_cksum=abc", "version_code=2"))
        assertEquals(ReturnCode.COMMAND_FAILED_MISSING_PERMISSION,
            run("SELF_UPDATE", "https://example.com/adapt.apk", "md5_cksum=abc", "version_code=2", "filename=adapt.apk"))
    }

    @Test fun updateRunsTheForcedSettingsUpdateAndFailsWhenItDoesNotSucceed() {
        val worker = Executors.newSingleThreadExecutor()
        // UPDATE blocks until its settings work ends, so it runs on another thread while the test
        // watches the work.
        val update = worker.submit<ReturnCode> { run("UPDATE", null) }.also { worker.shutdown() }
        val workManager = WorkManager.getInstance(context)
        val chain = StartedProgram.waitFor { workManager.getWorkInfosForUniqueWork("SETTINGS_UPDATE_WORK").get().takeIf { it.isNotEmpty() } }
        assertEquals(true, chain.any { info -> info.tags.any { it.endsWith(".SettingsUpdateWorker") } })
        // Cancelling the unique work makes the update not succeed, which the command reports as
        // UPDATE_FAILED.
        workManager.cancelUniqueWork("SETTINGS_UPDATE_WORK").result.get()
        assertEquals(ReturnCode.UPDATE_FAILED, update.get(30, TimeUnit.SECONDS))
    }

    @Test fun bundleInstallNeedsThePermissionThenItsArchive() {
        // The install permission is checked before the archive is looked for.
        assertEquals(ReturnCode.COMMAND_FAILED_MISSING_PERMISSION, run("INSTALL_BUNDLE", "bundle.zip"))
        shadowOf(context as Application).grantPermissions(Manifest.permission.INSTALL_PACKAGES)
        // With the permission granted, the missing bundle.zip gives INSTALL_FILE_NOT_FOUND.
        assertEquals(ReturnCode.INSTALL_FILE_NOT_FOUND, run("INSTALL_BUNDLE", "bundle.zip"))
    }
}
