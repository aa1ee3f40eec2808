package com.valsaro.pr.adapt.appmanager

import android.content.Context
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import app.logging.EventLog
import app.install.PackageInfoReader
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import app.pm.getVersionCodeCompat
import app.preferences.Preferences
import app.preferences.readAndClear
import app.services.AppServices
import java.io.File
import kotlin.coroutines.coroutineContext

/**
 * Keeps a persisted target version and attempt count so that a restart caused by installing this
 * app's own update can be told apart from a failed attempt.
 */
open class UpdateManager(
    private val context: Context,
    preferences: Preferences,
    private val packageInfoProvider: PackageInfoReader,
    private val installer: AppInstaller,
    private val uninstaller: Uninstaller
) {

    private companion object {
        private val TAG = Logger.tag("UpdateManager")
    }

    // don't trigger prefs initialization eagerly
    private val targetVersionStore by lazy { preferences.getPreference("target_version", Number::class.java) }
    private val upgradeAttemptStore by lazy { preferences.getPreference("upgrade_attempt", Number::class.java) }

    /**
     * Mutex to protect execution of critical parts.
     */
    private val mutex = Mutex()

    internal fun clearUpgradeContext() = runCatching {
        targetVersionStore.clear()
        upgradeAttemptStore.clear()
    }.onFailure {
        Logger.warn(TAG, "Failed clearing upgrade context")
    }

    open suspend fun selfDowngrade() {
        Logger.info(TAG, "Self downgrade triggered")
        uninstaller.uninstall(AppManager.UninstallRequest(context.packageName)).await()
    }

    /**
     * Returns OK when the installed version already reached the recorded target, a refusal code,
     * or null when the caller should install; only the null path writes a new context.
     */
    internal suspend fun getAndSetUpgradeContext(installedVersion: Long, newVersion: Long): ReturnCode? {
        mutex.withLock {
            // Reading clears both stores, so any branch that returns a code leaves no context
            // behind; only the install branch writes it back.
            val pending = readUpgradeContext()
                .also {
                    Logger.info(TAG, "Pending upgrade context: $it")
                }

            val targetVersion = pending.targetVersion
            val attempt = pending.attempt ?: 0

            return when {
                installedVersion >= newVersion -> {
                    if (targetVersion != null && targetVersion == newVersion) {
                        // all good
                        ReturnCode.OK
                    } else {
                        // refuse
                        ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME
                    }
                }
                // The attempt is counted before each install, so with the limit 3 the installer
                // runs for attempts 0, 1, 2 and 3, and the fifth call for the same target fails.
                targetVersion != null && targetVersion == newVersion && attempt >= 3 -> {
                    ReturnCode.SELF_UPDATE_FAILED
                }
                else -> {
                    writeUpgradeContext(UpgradeContext(
                        targetVersion = newVersion,
                        attempt = if (targetVersion == null || targetVersion != newVersion) {
                            0 // first/another attempt
                        } else {
                            (pending.attempt ?: 0) + 1
                        }
                    ))
                    null
                }
            }
        }
    }

    /**
     * Represents upgrade context data:
     * @param targetVersion The version we are trying to update to.
     * @param attempt An incrementing value that gets checked against the maximum allowed attempts.
     */
    data class UpgradeContext(val targetVersion: Long?, val attempt: Int?)

    /**
     * Any read failure is treated as no pending context, which makes the next call look like a
     * first attempt.
     */
    private fun readUpgradeContext() = try {
        UpgradeContext(
                targetVersion = targetVersionStore.readAndClear()?.toLong(),
                attempt = upgradeAttemptStore.readAndClear()?.toInt()
        )
    } catch (t: Throwable) {
        Logger.warn(TAG, "Failed reading upgrade context")
        UpgradeContext(targetVersion = null, attempt = null)
    }

    /**
     * Write failures are only logged, so the attempt limit cannot be enforced while storage keeps
     * failing.
     */
    private fun writeUpgradeContext(upgradeContext: UpgradeContext) {
        try {
            targetVersionStore.set(upgradeContext.targetVersion)
            upgradeAttemptStore.set(upgradeContext.attempt)
        } catch (t: Throwable) {
            Logger.warn(TAG, "Failed storing upgrade context")
        }
    }

    /**
     * Updates this app from the given apk.
     *
     * The target version and the number of attempts are persisted, so that a restart caused by the
     * update can be told apart from a failed attempt:
     * * if the installed version is already the target version, the update is reported as successful
     * * if the installed version is the same or newer otherwise, ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME is reported
     * * after too many attempts for the same target version, ReturnCode.SELF_UPDATE_FAILED is reported
     */
    open suspend fun upgrade(file: File) {
        val packageManagerCompat = AppServices.getPackageManagerCompat(context)
        val packageName = context.packageName
        val old = packageManagerCompat.getPackageInfo(packageName)
            ?: throw ApiException(ReturnCode.SELF_UPDATE_FAILED, "Failed to fetch app info")

        val new = packageInfoProvider.readPackageInfo(file).apply {
            if (this.packageName != context.packageName) {
                throw ApiException(ReturnCode.SELF_UPDATE_INVALID_PACKAGE, "Invalid package ${this.packageName}")
            }
        }

        val oldVersion = old.getVersionCodeCompat()
        val newVersion = new.getVersionCodeCompat()

        Logger.info(TAG, "Self update started")
        EventLog.log("AUTO_UPDATE_START", newVersion)

        try {
            // The context is stored before the install starts, so a process killed during
            // installation still finds it on the next call.
            getAndSetUpgradeContext(oldVersion, newVersion)?.let { returnCode ->
                if (returnCode != ReturnCode.OK) {
                    throw ApiException(returnCode)
                }
            } ?: run {
                // we are here either first time ever or some newer update failed earlier
                Logger.info(TAG, "Upgrading $oldVersion -> $newVersion with apk='$file")
                installer.upgradeApp(old, new, file).await()
            }

            // Runs after OK as well as after a completed install, so the next update starts
            // without a stored context.
            clearUpgradeContext()
            Logger.info(TAG, "Self update finished")
            EventLog.log("AUTO_UPDATE_END", newVersion, "OK")
        } catch (err: Exception) {
            // A CancellationException is rethrown here before it can be logged and reported as a
            // failed update.
            coroutineContext.ensureActive() // re-raise CancellationException
            Logger.error(TAG, "Self update failed, reason=", err)
            EventLog.log("AUTO_UPDATE_END", new.getVersionCodeCompat(), err)
            throw err
        }
    }

}
