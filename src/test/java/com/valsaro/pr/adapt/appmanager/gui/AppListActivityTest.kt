package com.valsaro.pr.adapt.appmanager.gui

import android.app.NotificationManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.R
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.StartedProgram.nextStartedActivity
import com.valsaro.pr.adapt.StartedProgram.run
import com.valsaro.pr.adapt.StartedProgram.waitFor
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import com.valsaro.pr.adapt.repository.metadata.InstalledPackage
import com.valsaro.pr.adapt.repository.metadata.InstalledPackages
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A notification button with the VIEW_APPS action, tapped: the app list opens with the apps the
 * agent installed (not the ones others installed), and the notification goes away.
 */
@RunWith(RobolectricTestRunner::class)
class AppListActivityTest {
    private val context get() = StartedProgram.context
    private val notifications get() = context.getSystemService(NotificationManager::class.java)

    @After fun stop() = StartedProgram.stop()

    @Before fun start() {
        StartedProgram.start()
        // Clears what an earlier test left, so the single() below sees only this test's
        // notification.
        notifications.cancelAll()
    }

    private fun install(pkg: String, installer: String) = shadowOf(context.packageManager).run {
        installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        // The installer recorded here is what separates the agent's app from the other store's.
        setInstallSourceInfo(pkg, installer, installer)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun viewAppsButtonListsTheAppsTheAgentInstalledAndTakesTheNotification() {
        install("com.example.game", context.packageName)
        install("com.example.other", "com.android.vending")
        // The packages store as installs leave it: one app installed by the agent, one by another store.
        val stored = InstalledPackages(mapOf(
            "com.example.game" to InstalledPackage(name = "com.example.game", displayName = "Game", installer = context.packageName, isInstalled = true),
            "com.example.other" to InstalledPackage(name = "com.example.other", displayName = "Other", installer = "com.android.vending", isInstalled = true)))
        ComponentHolder.rootComponent.deployment.metadata.firstOrError()
            .flatMapCompletable { it.saveInstalledPackages(stored) }.blockingAwait()

        val notify = Command(4, "NOTIFY", "New apps are ready", parameters = CommandParameters(listOf(
            "content_title=Apps", "button_1_text=See them", "button_1_click_action=VIEW_APPS")))
        // The command runs off the main thread, as in the processing worker: the package sizes
        // it reads come back on the main thread.
        val result = Executors.newSingleThreadExecutor().submit<ReturnCode> { run("i-apps", notify).returnCode }
        // The command waits on results that come back on the main thread, so each pass idles the
        // main looper first; a bare get() on this thread would never return.
        assertEquals(ReturnCode.OK, waitFor {
            idle()
            result.takeIf { it.isDone }?.get()
        })
        // single() throws unless there is exactly one notification with exactly one button.
        shadowOf(notifications).allNotifications.single().actions.single().actionIntent.send()
        idle()

        val intent = waitFor { nextStartedActivity() }
        assertEquals(AppListActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(AppListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.app_list)
        waitFor {
            idle()
            list.adapter!!.itemCount.takeIf { it > 0 }
        }
        // Measure and layout make the list create its child views; getChildAt(0) has no view to
        // return before them.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Two packages are stored, one installed by each installer; only the agent's is listed.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Game", list.getChildAt(0).findViewById<TextView>(R.id.display_name_text).text.toString())
        // Tapping the button took the notification away.
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }
}
