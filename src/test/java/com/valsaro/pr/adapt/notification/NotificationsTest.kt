package com.valsaro.pr.adapt.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.StartedProgram.nextStartedActivity
import com.valsaro.pr.adapt.StartedProgram.reported
import com.valsaro.pr.adapt.StartedProgram.run
import com.valsaro.pr.adapt.StartedProgram.waitFor
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.action.receivers.NotificationActionReceiver
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.NotifyCommand
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * NOTIFY and DISMISS_NOTIFICATION as the cloud sends them: the notification the program shows,
 * a tap on its button through the receiver the manifest declares to the action and the command's
 * result, the hide action the opened app gets, and which notifications a dismissal takes away.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val notifications get() = StartedProgram.context.getSystemService(NotificationManager::class.java)

    @After fun stop() = StartedProgram.stop()

    @Before fun start() {
        StartedProgram.start()
        // Clears notifications left from earlier runs, so shown() holds only this test's.
        notifications.cancelAll()
        // Without an activity that takes an https VIEW, the button's VIEW resolves to nothing.
        installBrowser()
    }

    /**
     * Command id 3 is the id that reported("i-tap", 3) looks up.
     */
    private fun notify(instructionId: String, commandId: Int = 3) = run(
        instructionId,
        Command(commandId, "NOTIFY", "Your bill is ready", parameters = CommandParameters(listOf(
            "importance=HIGH", "content_title=Bill",
            "button_1_text=Open", "button_1_click_action=VIEW", "button_1_click_uri=https://example.com/bill",
        )))
    )

    /** A browser, to take the VIEW the button opens. */
    private fun installBrowser() {
        val packages = shadowOf(StartedProgram.context.packageManager)
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            // An implicit activity intent only matches filters that carry CATEGORY_DEFAULT.
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
    }

    private fun shown(): List<Notification> = shadowOf(notifications).allNotifications

    /** The system's part of a tap: the button's broadcast reaches the receivers that take it. */
    private fun tap(action: PendingIntent) {
        action.send()
        // The broadcast is delivered on the main looper, so it is idled before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun buttonTapRunsItsActionAndReportsTheButtonToTheCommand() {
        assertEquals(ReturnCode.OK, notify("i-tap").returnCode)

        val notification = shown().single()
        // importance=HIGH picks the channel adapt_channel_high, which is created with
        // IMPORTANCE_HIGH.
        assertEquals("adapt_channel_high", notification.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("adapt_channel_high").importance)
        assertEquals("Bill", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Your bill is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val button = notification.actions.single()
        assertEquals("Open", button.title.toString())
        // The button's broadcast goes to the receiver the manifest declares.
        val broadcast = shadowOf(button.actionIntent).savedIntent
        // Resolved through the package manager, so a receiver missing from the manifest fails
        // here.
        val receivers = StartedProgram.context.packageManager.queryBroadcastReceivers(broadcast, 0)
        assertEquals(NotificationActionReceiver::class.java.name, receivers.single().activityInfo.name)

        tap(button.actionIntent)

        val opened = waitFor { nextStartedActivity() }
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("com.example.browser", opened.component?.packageName)
        assertEquals("https://example.com/bill", opened.dataString)
        // The recorded result names the button that was tapped.
        val result = reported("i-tap", 3)
        assertEquals(ActionSource.NOTIFICATION_BUTTON_1, result.actionSource)
        assertEquals(ReturnCode.OK, result.resultCode)
        // The worker re-runs the command with that result.
        val answered = run("i-tap", Command(3, "NOTIFY", "Your bill is ready"), result)
        assertEquals(ActionSource.NOTIFICATION_BUTTON_1, (answered.data as NotifyCommand.Results).actionTaken)
    }

    @Test fun openedAppHidesTheNotificationWithTheHideActionItWasGiven() {
        notify("i-hide")
        tap(shown().single().actions.single().actionIntent)
        val opened = waitFor { nextStartedActivity() }
        @Suppress("DEPRECATION")
        val hide = opened.getParcelableExtra<PendingIntent>("com.valsaro.pr.adapt.DISMISS_NOTIFICATION_ACTION")!!
        val hideIntent = shadowOf(hide).savedIntent
        assertEquals(NotificationHideActionReceiver::class.java.name, hideIntent.component?.className)

        // A forged hash leaves the notification; the one given hides it.
        tap(PendingIntent.getBroadcast(StartedProgram.context, 1, Intent(hideIntent).putExtra("hash", "forged"), PendingIntent.FLAG_IMMUTABLE))
        assertEquals(1, shown().size)
        tap(hide)
        assertEquals(0, shown().size)
    }

    @Test fun buttonsDialThePreferredAppShareWithTheFirstAndLaunchAnotherAppsActivityAndService() {
        val packages = shadowOf(StartedProgram.context.packageManager)
        // The package is the class name up to its last dot, e.g. "com.example.phone.Dialer" gives
        // "com.example.phone".
        fun app(name: String, filter: IntentFilter) = ComponentName(name.substringBeforeLast('.'), name).let {
            packages.addActivityIfNotPresent(it)
            packages.addIntentFilterForActivity(it, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        app("com.example.phone.Dialer", IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") })
        // Two apps take DIAL, so the call must go to the preferred package, not merely to one that
        // matches.
        app("com.example.dialer.Dialer", IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") })
        app("com.example.mail.Compose", IntentFilter(Intent.ACTION_SEND, "text/plain"))
        app("com.example.chat.Share", IntentFilter(Intent.ACTION_SEND, "text/plain"))
        // The player has an activity for button 3 and a service for the notification's own click.
        packages.addActivityIfNotPresent(ComponentName("com.example.player", "com.example.player.Player"))
        packages.addServiceIfNotPresent(ComponentName("com.example.player", "com.example.player.Playback"))

        assertEquals(ReturnCode.OK, run("i-actions", Command(4, "NOTIFY", "New episode", parameters = CommandParameters(listOf(
            "click_action=LAUNCH", "launch_type=SERVICE", "launch_identifier=com.example.player", "launch_class=com.example.player.Playback",
            "button_1_text=Call", "button_1_click_action=DIAL", "button_1_click_uri=tel:123",
            "button_1_preferred_package=com.example.dialer",
            "button_2_text=Share", "button_2_click_action=SEND", "button_2_uri_mime_type=text/plain",
            "button_2_share_text=Listen to this", "button_2_pick_package=true",
            "button_3_text=Play", "button_3_click_action=LAUNCH", "button_3_launch_type=ACTIVITY",
            "button_3_launch_identifier=com.example.player", "button_3_launch_class=com.example.player.Player",
        )))).returnCode)
        val notification = shown().single()
        // The actions come in button order 1, 2, 3.
        val (call, share, play) = notification.actions.map { it.actionIntent }

        tap(call)
        val dialled = waitFor { nextStartedActivity() }
        assertEquals(listOf(Intent.ACTION_DIAL, "com.example.dialer", "tel:123"),
            listOf(dialled.action, dialled.component?.packageName, dialled.dataString))
        tap(share)
        val shared = waitFor { nextStartedActivity() }
        // Picked: the first app that shares, no chooser.
        val first = StartedProgram.context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_SEND).setType("text/plain"), PackageManager.MATCH_DEFAULT_ONLY).first().activityInfo.packageName
        assertEquals(listOf(Intent.ACTION_SEND, first, "Listen to this"),
            listOf(shared.action, shared.component?.packageName, shared.getStringExtra(Intent.EXTRA_TEXT)))
        tap(play)
        assertEquals(ComponentName("com.example.player", "com.example.player.Player"), waitFor { nextStartedActivity() }.component)
        // The body's click uses click_action=LAUNCH with launch_type=SERVICE, so it starts a
        // service, not an activity.
        tap(notification.contentIntent)
        // Started services are recorded on the application's shadow, not among the started
        // activities.
        val service = waitFor { shadowOf(StartedProgram.context as Application).nextStartedService }
        assertEquals(ComponentName("com.example.player", "com.example.player.Playback"), service.component)
    }

    private fun dismiss(target: String?, vararg parameters: String) =
        run("i-dismiss", Command(9, "DISMISS_NOTIFICATION", target, parameters = CommandParameters(parameters.toList())))

    @Test fun dismissalTakesTheGivenIdOrAllAndRefusesOtherPackages() {
        notify("i-one")
        notify("i-two")
        // Two NOTIFY commands leave two notifications with different ids.
        val (first, second) = notifications.activeNotifications.map { it.id }

        // The target is the program's own package; the id parameter picks one notification.
        assertEquals(ReturnCode.OK, dismiss(StartedProgram.context.packageName, "id=$first").returnCode)
        assertEquals(listOf(second), notifications.activeNotifications.map { it.id })

        // Another package's notifications are refused with INVALID_PARAMETERS, and nothing is
        // dismissed.
        val refused = assertThrows(ApiException::class.java) { dismiss("com.example.other") }
        assertEquals(ReturnCode.INVALID_PARAMETERS, refused.errorCode)
        assertEquals(1, shown().size)

        // "all" as the target takes every remaining notification.
        assertEquals(ReturnCode.OK, dismiss("all").returnCode)
        assertEquals(0, shown().size)
    }
}
