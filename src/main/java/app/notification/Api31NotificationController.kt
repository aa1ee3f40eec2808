package app.notification

import android.content.Context
import com.valsaro.pr.adapt.android.settings.SystemSettings
import logging.Logger

/**
 * API 31+: apps may no longer send the close-system-dialogs broadcast (the platform drops it), so
 * the drawer is left as it is.
 */
open class Api31NotificationController(context: Context, systemSettings: SystemSettings) :
    Api28NotificationController(context, systemSettings) {

  /**
   * This replaces the parent's broadcast with a log line. Callers get no signal that the drawer
   * stayed open.
   */
  override fun closeSystemDialogs() {
    Logger.info(TAG, "Closing the notification drawer is not available")
  }

  companion object {
    private val TAG = Logger.tag("Api31NotificationController")
  }
}
