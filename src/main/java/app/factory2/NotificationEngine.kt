/*
 * Turns NotificationData into posted Android notifications and tracks them afterwards. display
 * checks that notifications are allowed, registers the channel with ensureChannel, checks that it
 * is enabled, picks an id, and builds the notification with createNotificationWithPendingIntents
 * before choosing a style from msg.type and posting it. While building, "UNIQUE_ID" and
 * "CANCEL_ID" extras are written; findNotificationId and cancelByCancelId later read them back
 * from the controller's active notifications. Every pending intent is made by createPendingIntent,
 * which stamps the notification id into the ActionData, so handleAction can find, cancel and
 * collapse the right notification.
 */
package app.factory2

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import app.notification.NotificationController
import app.notification.setSubstName
import action.ActionDispatcher
import coil.Coil
import com.valsaro.pr.adapt.R
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.action.receivers.NotificationActionReceiver
import com.valsaro.pr.adapt.gui.NotificationBranding
import com.valsaro.pr.adapt.gui.fromCache
import com.valsaro.pr.adapt.notification.DismissalType
import com.valsaro.pr.adapt.notification.NotificationButton
import com.valsaro.pr.adapt.notification.NotificationData
import com.valsaro.pr.adapt.utils.NotificationIdGenerator
import logging.Logger
import java.util.Locale

/**
 * Utility class responsible for the notifications rendering.
 *
 * @param context context to access resources and notification manager from
 * @param notificationManager manager
 * @param notificationDecorator generates default params for the notification (like color or icon)
 * @param actionProcessor creates pending intents for notification actions
 * @param sequence provides ids for new notifications
 */

open class NotificationEngine(
    private val context: Context,
    private val notificationManager: NotificationController,
    private val notificationDecorator: NotificationBranding,
    private val actionProcessor: ActionDispatcher,
    private val sequence: NotificationIdGenerator
){

    companion object {
        private val TAG = Logger.tag("NotificationEngine")
    }

    private fun getColor(@ColorRes resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    /**
     * The id passed here goes into every pending intent built below, so click, delete and button
     * actions all carry the notification they belong to.
     */
    private fun createNotificationWithPendingIntents(id: Int, msg: NotificationData, channelId: String): NotificationCompat.Builder =
        NotificationCompat.Builder(context, channelId).apply {
            // Branding is looked up only when msg.brand is set; otherwise every brand fallback
            // below (color, app name, icons) is null.
            val branding = msg.brand?.let(notificationDecorator::getBranding)

            // accent color from the notification if provided, otherwise from the brand when enabled
            val accentColor = msg.accentColor
                ?: branding?.accentColorResId?.let { accColor ->
                    if (msg.isUseBrandAccent) getColor(accColor) else null
                }

            // The key strings written here must match those read by cancelByCancelId and
            // findNotificationId; each key is added only when its value is non-null.
            val extras = NotificationActionReceiver.createNotificationBundle(msg)
            msg.uniqueId?.let { extras.putString("UNIQUE_ID", it) }
            msg.cancelId?.let { extras.putInt("CANCEL_ID", it) }

            (msg.appName ?: branding?.appName)?.let { setSubstName(it) }
            accentColor?.let(::setColor)

            setContentTitle(msg.contentTitle?.value)
            setContentText(msg.contentText?.value)
            setSubText(msg.subText?.value)
            setCategory(msg.category)
            setOngoing(msg.isPersistent)
            // A persistent notification never auto-cancels, whatever isAutoCancel says. For
            // example, isPersistent=true with isAutoCancel=true gives setAutoCancel(false).
            setAutoCancel(!msg.isPersistent && msg.isAutoCancel)
            // setTimeoutAfter takes milliseconds, so the value is used as a millisecond count.
            msg.timeout?.let { setTimeoutAfter(it.toLong()) }
            setTicker(msg.contentText?.value)

            // These resolve to the Builder extensions further down, which fall back to the brand's
            // icon resources.
            setSmallIcon(msg.smallIcon, branding?.smallIconResId)
            setLargeIcon(msg.largeIcon, branding?.largeIconResId)

            addExtras(extras)
            // createPendingIntent returns null for a missing or disabled action, which leaves the
            // notification with no click or delete intent.
            setContentIntent(createPendingIntent(id, msg.clickAction))
            setDeleteIntent(createPendingIntent(id, msg.dismissAction))

            // Buttons whose action is missing or disabled give null from createAction, and
            // mapNotNull drops them.
            msg.buttons?.let { buttons ->
                buttons
                    .mapNotNull { button -> createAction(id, button, msg) }
                    .forEach(::addAction)
            }
        }

    /**
     * Creates and displays notification.
     * Returns id of the displayed notification, or null when notifications
     * or the notification channel are disabled.
     */
    @SuppressLint("MissingPermission")
    @Throws(UnsupportedActionException::class)
    open fun display(itemId: Int? = null, msg: NotificationData): Int? {

        // Returns before any channel is created or any id is drawn from the sequence.
        if (areNotificationsEnabled().not()) {
            Logger.warn(TAG, "Notifications not allowed")
            return null
        }

        // The channel is registered before it is checked, so isChannelEnabled can find it on the
        // first display.
        val channelId = ensureChannel(msg.channel) // make sure channel is set because it's required

        // This also catches the channel made for IMPORTANCE_NONE, whose importance makes
        // isChannelEnabled false, and any channel the user has turned off.
        if (isChannelEnabled(channelId).not()) {
            Logger.warn(TAG, "Channel '${msg.channel}' DISABLED")
            return null
        }

        // A caller-supplied id posts under that id, so it replaces any notification already shown
        // with it; only when it is null is a new id taken from the sequence.
        val id = itemId ?: sequence.nextSequenceId()
        val builder = createNotificationWithPendingIntents(id, msg, channelId)

        // Type 3 gives big text, 2 gives big picture and 4 gives inbox. Type 5 puts a progress bar
        // on the builder and uses no style, and any other value keeps the default layout.
        val style: NotificationCompat.Style? = when (msg.type) {
            3 -> bigTextStyle(msg)
            2 -> bigPictureStyle(msg)
            4 -> inboxStyle(msg)
            5 -> with(msg) {
                builder.setProgress(max, value, isIndeterminate)
                null
            }
            else -> null
        }

        // setStyle(null) leaves the plain layout built above.
        val notification = builder
            .setStyle(style)
            .build()

        Logger.debug(TAG, "Displaying notification with ID: $id")
        with(NotificationManagerCompat.from(context)) {
            // Posting with an id that is already showing updates that notification in place.
            notify(id, notification)
        }
        return id
    }

    /**
     * Creates notification channel described by [channel] and returns its id.
     * Missing channel or channel id causes creation of a default channel based on the importance.
     *
     * @param channel properties for the channel
     */
    open fun ensureChannel(channel: Channel?): String {
        val notificationManager = NotificationManagerCompat.from(context)

        // A channel with no id is replaced by the built-in channel for its importance. Only its
        // name and importance can still override that default.
        val defaultChannel = if (channel?.id == null) {
            defaultChannel(channel?.importance)
        } else {
            channel
        }

        val id = defaultChannel.id!!
        // Example: Channel(null, "Promos", IMPORTANCE_LOW) takes the low-importance default's id,
        // keeps the name "Promos" and keeps IMPORTANCE_LOW.
        val name = channel?.name ?: defaultChannel.name
        // Falls back to the caller's importance, then the default's, then IMPORTANCE_DEFAULT.
        val importance = channel?.importance ?: defaultChannel.importance ?: NotificationManagerCompat.IMPORTANCE_DEFAULT

        val androidChannel = with(NotificationChannelCompat.Builder(id, importance)) {
            name?.let(::setName)
            build()
        }

        // This runs on every display. Creating a channel under an existing id keeps the importance
        // the user has set for it.
        notificationManager.createNotificationChannel(androidChannel)

        return androidChannel.id
    }

    /**
     * @param channelId notification channel id
     * @return true if notification channel exists and is enabled
     */
    open fun isChannelEnabled(channelId: String): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)
        val channel = notificationManager.getNotificationChannelCompat(channelId)
        // A channel that does not exist counts as disabled, just like one with IMPORTANCE_NONE.
        return channel != null && channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
    }

    /**
     * Searching for existing notification with *id* and cancel it.
     */
    open fun cancel(id: Int) {
        // Cancels through the system manager rather than the injected controller.
        with(NotificationManagerCompat.from(context)) {
            cancel(id)
        }
    }

    /**
     * Searching for existing notification(s) fulfilling *cancelId* criteria and cancel it.
     */
    open fun cancelByCancelId(id: Int) {
        // search through active notifications to extract the one with given cancelId
        notificationManager.activeNotifications
            .filter {
                // Bundle.getInt returns 0 when the key is absent, so a notification posted without
                // a cancel id reads as 0 here.
                it.notification?.extras?.getInt("CANCEL_ID") == id
            }
            .forEach {
                // Every match is cancelled, so several notifications that share a cancelId go
                // together.
                Logger.info(TAG, "Found notification for cancelId=$id, id=${it.id}")
                cancel(it.id)
            }
    }

    /**
     * Returns id of the active notification with given [uniqueId], or null if there is none.
     */
    open fun findNotificationId(uniqueId: String): Int? =
        notificationManager.activeNotifications
            .firstOrNull { it.notification?.extras?.getString("UNIQUE_ID") == uniqueId }
            ?.id

    /**
     * Checks if notifications are allowed.
     */
    open fun areNotificationsEnabled(): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Cancels the notification referenced by [action] and collapses the drawer
     * according to the dismissal type of the action.
     *
     * @return data of the altered notification, or null if it can't be found
     * @see NotificationActionReceiver
     */
    open fun handleAction(action: ActionData): NotificationData? =
        action.notificationId
            .takeIf { it > 0 }
            ?.let { notificationId ->
                val alteredNotification = findNotification(notificationId)

                // The notification's data was read above before this cancel, while it was still
                // active. Ids of 0 or below skip all of this and give null.
                cancelOnDismissal(notificationId, action.dismissalType)
                collapseDrawer(action.dismissalType)

                alteredNotification
            }

    /**
     * Only CLOSE and COLLAPSE close the drawer. Together with cancelOnDismissal: CLOSE cancels and
     * collapses, LEAVE_OPEN only cancels, COLLAPSE only collapses, and null or any other type does
     * neither.
     */
    private fun collapseDrawer(type: DismissalType?) {
        when (type) {
            DismissalType.CLOSE, DismissalType.COLLAPSE -> {
                Logger.info(TAG, "Closing notification drawer")
                notificationManager.closeSystemDialogs()
            }
            else -> {}
        }
    }

    /**
     * COLLAPSE is not listed here, so it closes the drawer but keeps the notification.
     */
    private fun cancelOnDismissal(notificationId: Int, type: DismissalType?) {
        when (type) {
            DismissalType.CLOSE, DismissalType.LEAVE_OPEN -> {
                Logger.info(TAG, "Dismissing notification (id: $notificationId)")
                NotificationManagerCompat.from(context).cancel(notificationId)
            }
            else -> {}
        }
    }

    /**
     * Returns a default channel based on the given importance level.
     */
    private fun defaultChannel(importance: Int?) = when(importance) {
        // Each listed importance gets its own resource-defined channel. Any other value, including
        // null and IMPORTANCE_DEFAULT, falls through to the backup channel with
        // IMPORTANCE_DEFAULT.
        NotificationManagerCompat.IMPORTANCE_NONE -> Channel(context.getString(R.string.notification_channel_disabled_id), context.getString(R.string.notification_channel_disabled_name), importance)
        NotificationManagerCompat.IMPORTANCE_MIN -> Channel(context.getString(R.string.notification_channel_low_min_id), context.getString(R.string.notification_channel_low_min_name), importance)
        NotificationManagerCompat.IMPORTANCE_LOW -> Channel(context.getString(R.string.notification_channel_low_id), context.getString(R.string.notification_channel_low_name), importance)
        NotificationManagerCompat.IMPORTANCE_HIGH -> Channel(context.getString(R.string.notification_channel_high_id), context.getString(R.string.notification_channel_high_name), importance)
        NotificationManagerCompat.IMPORTANCE_MAX -> Channel(context.getString(R.string.notification_channel_high_max_id), context.getString(R.string.notification_channel_high_max_name), importance)
        else -> Channel(context.getString(R.string.notification_channel_default_backup_id), context.getString(R.string.notification_channel_default_backup_name), NotificationManagerCompat.IMPORTANCE_DEFAULT)
    }

    /**
     * A null source returns null straight away. Otherwise the image goes through the Coil loader's
     * fromCache with resId as its fallback, and the result is turned into a bitmap.
     */
    private fun fetchCachedImage(source: Any?, @DrawableRes resId: Int? = null): Bitmap? {
        return Coil.imageLoader(context)
            .fromCache(context, source ?: return null, fallback = resId)
            ?.drawable
            ?.toBitmap()
    }

    @SuppressLint("PrivateResource")
    private fun setSmallIcon(image: String?, @DrawableRes resId: Int? = null): IconCompat {
        val bitmap = image?.let { fetchCachedImage(image, resId) }
        return bitmap
            ?.let { IconCompat.createWithBitmap(bitmap) }
            ?: IconCompat.createWithResource(context, resId ?: R.drawable.notification_icon_background)
    }

    /**
     * Set a small icon from the image, falling back to the resource.
     */
    private fun NotificationCompat.Builder.setSmallIcon(image: String?, @DrawableRes resId: Int? = null): NotificationCompat.Builder {
        // The this@NotificationEngine qualifier selects the private icon-building overload.
        // Unqualified, this call would resolve to this extension itself and recurse.
        this@NotificationEngine.setSmallIcon(image, resId)
            .let { setSmallIcon(it) }
        return this
    }

    /**
     * Set a large icon in the notification.
     */
    private fun NotificationCompat.Builder.setLargeIcon(image: String?, @DrawableRes resId: Int? = null): NotificationCompat.Builder {
        // Matching ignores case: "none" clears the large icon. "default" or a null image uses the
        // brand resource, or no icon when resId is null. Any other string loads that image, with
        // resId as its fallback.
        image
            ?.lowercase(Locale.ROOT)
            .also {
                when (it) {
                    "none" -> null
                    "default", null ->
                        resId?.let { fetchCachedImage(source = resId) }
                    else -> fetchCachedImage(image, resId)
                }.let { bitmap ->
                    setLargeIcon(bitmap)
                }
            }
        // The also block only applies the icon; the builder itself is returned for chaining.
        return this
    }

    private fun bigTextStyle(msg: NotificationData): NotificationCompat.Style =
        NotificationCompat.BigTextStyle()
            .setBigContentTitle(msg.bigContentTitle?.value)
            .setSummaryText(msg.summaryText?.value)
            .bigText(msg.expandedText?.value)

    private fun inboxStyle(msg: NotificationData): NotificationCompat.Style =
        NotificationCompat.InboxStyle()
            .setBigContentTitle(msg.bigContentTitle?.value)
            .setSummaryText(msg.summaryText?.value)
            .also {
                // Lines are added in list order, and a null list adds none.
                msg.lines?.forEach { line -> it.addLine(line.value) }
            }

    /**
     * A null picture or a failed load passes null to bigPicture.
     */
    private fun loadPicture(picture: String?): Bitmap? =
        picture?.let { fetchCachedImage(picture) }

    private fun bigPictureStyle(msg: NotificationData): NotificationCompat.Style =
        NotificationCompat.BigPictureStyle()
            .setBigContentTitle(msg.bigContentTitle?.value)
            .setSummaryText(msg.summaryText?.value)
            .bigPicture(loadPicture(msg.picture))

    /**
     * Creates an icon from the image, or null when the image can't be loaded.
     */
    private fun createIcon(image: String): IconCompat? =
        fetchCachedImage(image)?.let { IconCompat.createWithBitmap(it) }

    /**
     * Returns null, and so drops the button, when its action is missing or disabled. A button icon
     * that cannot be loaded gives an action with no icon.
     */
    private fun createAction(
        id: Int,
        buttonData: NotificationButton,
        msgData: NotificationData
    ): NotificationCompat.Action? {
        val pendingIntent = createPendingIntent(id, buttonData.action) ?: return null
        val actionBuilder = NotificationCompat.Action.Builder(
            buttonData.icon?.let { iconUrl -> createIcon(iconUrl) },
            buttonData.text?.value,
            pendingIntent
        )

        // Reply buttons get a RemoteInput under "NOTIFICATION_INPUT_KEY", with the reply label and
        // choices from the message; null choices offer no preset replies.
        if (buttonData.action?.actionType == ActionType.REPLY) {
            val remoteInput = with(RemoteInput.Builder("NOTIFICATION_INPUT_KEY")) {
                setLabel(msgData.replyLabel)
                setAllowDataType("text/plain",true)
                setChoices(msgData.replyChoices?.toTypedArray())
                build()
            }
            actionBuilder.addRemoteInput(remoteInput)
        }

        return actionBuilder.build()
    }

    /**
     * Reads data back from the first active notification with this id, using the extras written by
     * createNotificationWithPendingIntents.
     */
    private fun findNotification(id: Int): NotificationData? {
        val sbn = notificationManager.activeNotifications.firstOrNull { it.id == id }
        return sbn?.notification?.run {
            extras?.let {
                NotificationActionReceiver.readNotificationData(it)
            }
        }
    }

    /**
     * Disabled actions give null. copy stamps the notification id on a new ActionData, leaving the
     * caller's instance unchanged, before actionProcessor builds the intent.
     */
    private fun createPendingIntent(id: Int, actionData: ActionData?): PendingIntent? {
        return actionData
            ?.takeIf(ActionData::isEnabled)
            ?.copy(notificationId = id)
            ?.let(actionProcessor::getIntent)
    }

}
