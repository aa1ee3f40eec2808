/*
 * Handles the broadcast sent when this app's own package has been replaced. It injects its
 * dependencies, registers an update-aware crash listener, logs the event, then relaunches the
 * engine, telling it whether the stored deployment differs from "PRODUCTION". A null intent or any
 * other action only logs an error.
 */
package com.valsaro.pr.adapt.appmanager.upgrade

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.di5.ComponentHolder
import app.logging.EventLog
import app.services.describeIntent
import com.valsaro.pr.adapt.AppSettings
import com.valsaro.pr.adapt.appmanager.SelfUpdateCrashHandler
import com.valsaro.pr.adapt.appmanager.UpdateManager
import com.valsaro.pr.adapt.engine.Engine
import crash.CrashHandler
import javax.inject.Inject
import logging.Logger

class SelfUpdateReceiver : BroadcastReceiver() {

    companion object {
        private val TAG = Logger.tag("SelfUpdateReceiver")
    }

    @Inject
    lateinit var updateManager: UpdateManager

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var engine: Engine

    @Inject
    lateinit var crashHandler: CrashHandler

    override fun onReceive(context: Context?, intent: Intent?) {
        // Injection must run first, because reading an uninitialized lateinit field throws.
        ComponentHolder.rootComponent.injectSelfUpdateReceiver(this)
        if (intent != null && intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            handlePackageReplaced(intent)
        } else {
            Logger.error(TAG, "Invalid self update action=${intent?.action}")
        }
    }

    private fun handlePackageReplaced(intent: Intent) {
        // Registered before the relaunch, so the listener is already in place while
        // engine.relaunch runs.
        crashHandler.addListener(SelfUpdateCrashHandler(updateManager))

        Logger.info(TAG, intent.describeIntent())
        EventLog.log("MY_PACKAGE_REPLACED")

        val isDeploymentChanged = isDeploymentChanged()
        engine.relaunch(isDeploymentChanged)
    }

    private fun isDeploymentChanged(): Boolean {
        val deployment = appSettings.deployment
        // The comparison ignores case, so "production" counts as unchanged, while a null
        // deployment counts as changed.
        if (!"PRODUCTION".equals(deployment, true)) {
            Logger.warn(TAG, "HARDCODED DEPLOYMENT HAS CHANGED TO 'PRODUCTION'!")
            EventLog.log("DEPLOYMENT_CHANGED", deployment, "PRODUCTION")
            return true
        }
        return false
    }
}
