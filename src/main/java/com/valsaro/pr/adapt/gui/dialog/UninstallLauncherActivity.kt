/*
 * Opens the system uninstall screen for the package named in the launch intent's data uri. When
 * that screen returns, this activity passes the package name to the injected
 * UninstallResultDispatcher and then finishes. start builds the launching intent, and onCreate
 * injects dependencies before starting ACTION_DELETE for a result.
 */
package com.valsaro.pr.adapt.gui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import app.di5.ComponentHolder
import com.valsaro.pr.adapt.utils.UriUtils

import javax.inject.Inject

import logging.Logger

/**
 * A helper activity to hide the "package" uri parsing logic
 * and to dispatch the uninstall result further so that one can
 * attach himself to the flow and get informed of completed uninstallation requests
 */
internal class UninstallLauncherActivity : Activity() {

    private fun readPackageFromIntent(): String? {
        return intent?.data?.let(UriUtils::getPackageName)
    }

    @Inject
    lateinit var resultDispatcher: UninstallResultDispatcher

    /**
     * resultCode is not examined, so any return from the uninstall screen with a readable package
     * is dispatched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //let's assume the uninstall is successful
        val packageName = readPackageFromIntent()
        if (!packageName.isNullOrEmpty()) {
            resultDispatcher.dispatchResult(packageName)
        } else {
            Logger.warn(logTag, "Package missing")
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens in onCreate, which runs before onActivityResult, so resultDispatcher
        // is set by the time a result arrives.
        ComponentHolder.rootComponent.injectUninstallLauncherActivity(this)

        val packageName = readPackageFromIntent()
        if (!packageName.isNullOrEmpty()) {
            Logger.info(logTag, "Package to uninstall: ", packageName)
            val intent = Intent(Intent.ACTION_DELETE)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, 1)
        } else {
            // Without a package name nothing is launched and the activity closes at once.
            finish()
        }
    }

    companion object {
        private val logTag = Logger.tag("UninstallLauncherActivity")

        fun start(context: android.content.Context, packageName: String) {
            Intent(context, UninstallLauncherActivity::class.java).let {
                it.data = UriUtils.packageUri(packageName)
                // NEW_TASK lets callers start this activity from a context that is not an
                // Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(it)
            }
        }
    }
}
