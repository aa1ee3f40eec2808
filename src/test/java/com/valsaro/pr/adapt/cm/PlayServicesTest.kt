package com.valsaro.pr.adapt.cm

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.di5.AppGraph
import app.di5.ComponentFactory
import app.di5.ComponentHolder
import com.google.android.gms.common.ConnectionResult
import com.google.firebase.messaging.FirebaseMessaging
import com.valsaro.pr.adapt.ShadowFirebaseMessaging
import com.valsaro.pr.adapt.ShadowGoogleApiAvailability
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.StartedProgram.nextStartedActivity
import com.valsaro.pr.adapt.StartedProgram.waitFor
import com.valsaro.pr.adapt.cm.gps.GpsDialogActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog

/**
 * The FCM registration step of the launch sequence (CmRegistrationWorker, run by the program's
 * WorkManager) against the Play services the device reports, and the Play services error screen
 * it starts. The program is the one built with Play services screens allowed (AppConfig's
 * isPlayServicesUIAllowed; the release build turns them off): its own graph with that flag set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseMessaging::class, ShadowGoogleApiAvailability::class])
class PlayServicesTest {
    private val context: Context get() = StartedProgram.context

    @Before fun start() {
        StartedProgram.start()
        // The started graph, seen through a graph whose settings allow the Play services screens.
        val graph = ComponentHolder.rootComponent
        // Delegates everything to the started graph except the app settings.
        val allowed = object : AppGraph by graph {
            override fun getAppSettings() = graph.appSettings.copy(isPlayServicesUIAllowed = true)
        }
        // Sets the holder's private components field to null before init registers the factory
        // that returns the allowed graph.
        ComponentHolder::class.java.getDeclaredField("components").apply { isAccessible = true }.set(ComponentHolder, null)
        ComponentHolder.init(graph.context, object : ComponentFactory() {
            override fun createRootComponent(context: Context): AppGraph = allowed
        })
        // Each test begins with working Play services; the tests change the status themselves.
        ShadowGoogleApiAvailability.status = ConnectionResult.SUCCESS
    }

    @After fun stop() = StartedProgram.stop()

    /** The registration step as the launch sequence runs it, with the chain's flags as input. */
    private fun register(): WorkInfo {
        val request = OneTimeWorkRequest.Builder(CmRegistrationWorker::class.java)
            .setInputData(workDataOf("BOOT_SEQUENCE" to true)).build()
        val workManager = WorkManager.getInstance(context)
        // result.get() returns only once the request is enqueued, so the wait below can find it by
        // id.
        workManager.enqueue(request).result.get()
        return waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            // Null until the step has finished, so waitFor keeps idling the looper.
            workManager.getWorkInfoById(request.id).get()?.takeIf { it.state.isFinished }
        }
    }

    /**
     * Resolved from the current root on each use, so it goes through the graph installed in
     * start().
     */
    private val tokens get() = runBlocking { ComponentHolder.rootComponent.deployment.cloudMessagingTokenRepository() }

    private fun cachedToken() = runBlocking { tokens.fetchCmToken() }

    /** From now on Play services hands out [token] (as when it rotates the device's token). */
    private fun playServicesHandsOut(token: String) {
        Shadow.extract<ShadowFirebaseMessaging>(FirebaseMessaging.getInstance()).issuedToken = token
    }

    @Test fun registrationAsksOnceForResolvablePlayServicesAndRefreshesTheTokenWhenTheyWork() {
        // The token as cached before Play services begins handing out a new one.
        val first = cachedToken()
        playServicesHandsOut("fcm-rotated")

        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
        val unavailable = register()
        // The step never fails, and the chain's flags go on to the next step.
        assertEquals(WorkInfo.State.SUCCEEDED, unavailable.state)
        assertEquals(true, unavailable.outputData.getBoolean("BOOT_SEQUENCE", false))
        // The step started the error screen with the status it saw as RESULT_CODE.
        val dialog = nextStartedActivity()!!
        assertEquals(GpsDialogActivity::class.java.name, dialog.component?.className)
        assertEquals(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, dialog.getIntExtra("RESULT_CODE", -1))
        // Without Play services the token is left as it was.
        assertEquals(first, cachedToken())

        // The dialog is asked for once only.
        assertEquals(WorkInfo.State.SUCCEEDED, register().state)
        // A second unavailable run starts no screen.
        assertNull(nextStartedActivity())

        ShadowGoogleApiAvailability.status = ConnectionResult.SUCCESS
        assertEquals(WorkInfo.State.SUCCEEDED, register().state)
        assertNull(nextStartedActivity())
        // The stored token was cleared and fetched anew.
        assertEquals("fcm-rotated", cachedToken())
    }

    @Test fun errorScreenShowsThePlayServicesDialogAndClosesWithIt() {
        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
        register()
        val started: Intent = nextStartedActivity()!!
        val activity = Robolectric.buildActivity(GpsDialogActivity::class.java, started).setup().get()

        // The latest dialog is the one the error screen showed on setup.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Update Google Play services", shadowOf(dialog).title.toString())
        assertFalse(activity.isFinishing)

        // Dismissing the dialog finishes the screen once the looper has run.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
