package com.valsaro.pr.adapt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.di5.ComponentHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The system's first-launch broadcast, delivered to the receiver the manifest declares, is relayed
 * once to each app that asked to hear of that package's first launch, and to no one else.
 */
@RunWith(RobolectricTestRunner::class)
class FirstAppLaunchReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before fun start() = ProgramStart.start()

    /** The packages the relayed first-launch broadcasts went to, after the system announced [pkg]. */
    private fun relayedAfterFirstLaunchOf(pkg: String): List<String?> {
        // Cleared so only the broadcasts this launch causes are counted.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents()
        val intent = Intent(Intent.ACTION_PACKAGE_FIRST_LAUNCH, Uri.parse("package:$pkg"))
        // Robolectric's broadcasts don't match the data part of a manifest filter: the receiver the
        // manifest declares for the intent is found, and handed the intent, as the system does.
        val declared = context.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name
        (Class.forName(declared).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(context, intent)
        // Lets work posted to the main looper send the relayed broadcasts.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .filter { it.action == "com.valsaro.pr.adapt.ACTION_PACKAGE_FIRST_LAUNCH" }
            .onEach { assertEquals("package:$pkg", it.dataString) }
            .map { it.`package` }
    }

    @Test fun firstLaunchIsRelayedOnceToTheListenersOfThatPackage() {
        // As an install command leaves them: two apps wait for the game's first launch.
        val settings = AppSettings(ComponentHolder.rootComponent.preferences)
        // The listeners are changed in place, then assigned back so they are stored.
        settings.appsFirstLaunchListeners = settings.appsFirstLaunchListeners.apply {
            add("com.example.game", "com.example.store")
            add("com.example.game", "com.example.tracker")
        }

        // A package nobody listens for relays nothing.
        assertEquals(emptyList<String>(), relayedAfterFirstLaunchOf("com.example.other"))
        // Both listeners hear it; the order is not asserted.
        assertEquals(setOf("com.example.store", "com.example.tracker"), relayedAfterFirstLaunchOf("com.example.game").toSet())
        // A second launch of the same package relays nothing: listeners hear only once.
        assertEquals(emptyList<String>(), relayedAfterFirstLaunchOf("com.example.game"))
    }
}
