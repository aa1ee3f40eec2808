package app.notification

import android.content.Context
import com.valsaro.pr.adapt.android.settings.SystemSettings

/** API 28-30: as on API 24. */
open class Api28NotificationController(context: Context, systemSettings: SystemSettings) :
    Api24NotificationController(context, systemSettings)
