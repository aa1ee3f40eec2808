package app.notification

import android.content.Context
import com.valsaro.pr.adapt.android.settings.SystemSettings

/** API 24-27: as on API 23. */
open class Api24NotificationController(context: Context, systemSettings: SystemSettings) :
    LegacyNotificationController(context, systemSettings)
