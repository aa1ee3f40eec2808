/*
 * Runs when the app crashes during a self-update. It blocks the crashing thread until
 * UpdateManager.selfDowngrade finishes, then returns true to mark the crash as handled.
 */
package com.valsaro.pr.adapt.appmanager

import crash.CrashListener
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import logging.Logger

class SelfUpdateCrashHandler(private val updateManager: UpdateManager) : CrashListener {
    private companion object {
        val tag = Logger.createTag("SelfUpdateCrashHandler")
    }

    override fun handle(throwable: Throwable): Boolean {
        Logger.info(tag, "App crash cached during self-update, reason:$throwable")
        runBlocking {
            try {
                updateManager.selfDowngrade()
            } catch (e: Exception) {
                // Rethrows if the blocking coroutine was cancelled, so only real downgrade
                // failures get logged.
                ensureActive()
                Logger.error(tag, "ADaPt uninstallation failed", e)
            }
        }
        return true
    }
}
