package com.valsaro.pr.adapt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.di5.ComponentHolder
import logging.Logger
import app.services.IntentDumper
import javax.inject.Inject

/**
 * [BroadcastReceiver] that will be triggered whenever an app is launched for the first time.
 * This receiver then notifies possible [AppSettings.appsFirstLaunchListeners] of
 * this launch and clears that package's entry.
 */
class FirstAppLaunchReceiver : BroadcastReceiver() {

  private companion object {
    private val TAG = Logger.tag("FirstAppLaunchReceiver")
  }

  @Suppress("LateinitUsage")
  @Inject
  lateinit var appSettings: AppSettings

  override fun onReceive(context: Context, intent: Intent) {
    ComponentHolder.rootComponent.injectFirstAppLaunchReceiver(this)
    Logger.info(TAG, IntentDumper.describeIntent(intent))
    val action = intent.action
    if (Intent.ACTION_PACKAGE_FIRST_LAUNCH == action) {
      handlePackageFirstLaunch(context, intent)
    } else {
      Logger.error(TAG, "Unknown action: $action")
    }
  }

  private fun handlePackageFirstLaunch(context: Context, intent: Intent) {
    val data = intent.data
    if (data == null) {
      Logger.warn(TAG, "Intent data is NULL!")
      return
    }
    val scheme = data.scheme
    if ("package" != scheme) {
      Logger.warn(TAG, "Unexpected scheme: $scheme")
      return
    }
    val pkg = data.schemeSpecificPart
    // Without a package name there is no key to look up listeners.
    if (pkg.isNullOrEmpty()) {
      Logger.warn(TAG, "Empty package!")
      return
    }
    // Remove the package from the listeners.
    val listeners = appSettings.appsFirstLaunchListeners
    // Removing before broadcasting means each package is announced only once, even if a listener
    // fails.
    val first = listeners.remove(pkg)
    if (first == null) {
      Logger.info(TAG, "No listening apps for first launch of package: $pkg")
      return
    }
    // Keep the mutated list
    appSettings.appsFirstLaunchListeners = listeners
    for (app in first) {
      Logger.info(TAG, "Sending '$pkg' first launch broadcast to '$app'")
      val broadcast =
        Intent("com.valsaro.pr.adapt.ACTION_PACKAGE_FIRST_LAUNCH").also { launchIntent ->
          launchIntent.setData(data)
          // Targeting one package keeps the broadcast from reaching other apps.
          launchIntent.setPackage(app)
          // Copies the original extras so each listener receives the same payload the system sent.
          launchIntent.putExtras(intent)
        }
      context.sendBroadcast(broadcast)
    }
  }
}
