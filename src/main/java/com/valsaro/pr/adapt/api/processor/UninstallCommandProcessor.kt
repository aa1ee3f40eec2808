/*
 * Handles an uninstall API command by taking one of three paths. The app's own package is
 * downgraded through the update manager. Other packages are removed silently through the app
 * manager, or the system uninstall dialog is shown and its outcome is checked. The package must be
 * installed before any path runs. Package-manager failures and timeouts become ApiException return
 * codes, and any path that returns normally yields a success result.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import app.pm.PackageManagerCompat
import app.services.AppServices
import com.valsaro.pr.adapt.android.pm.PackageManagerException
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.InstallStatusMapper
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.UninstallCommand
import com.valsaro.pr.adapt.appmanager.AppInfo
import com.valsaro.pr.adapt.appmanager.AppManager
import com.valsaro.pr.adapt.appmanager.UpdateManager
import com.valsaro.pr.adapt.gui.dialog.UninstallLauncherActivity
import com.valsaro.pr.adapt.gui.dialog.UninstallResultDispatcher
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeout
import logging.Logger

class UninstallCommandProcessor(
    private val context: Context,
    private val appManager: AppManager,
    private val updateManager: UpdateManager,
    private val resultDispatcher: UninstallResultDispatcher
) : CommandProcessor<UninstallCommand> {
    override val commandFactory = ::UninstallCommand

    override suspend fun process(command: UninstallCommand, commandContext: CommandContext): ProcessResult {
        val packageName = requireNotNull(command.packageName) { "Package name missing" }
        // A missing flag means the interactive dialog path is used.
        val silentUninstall = command.silentUninstall ?: false

        if (!isPackageInstalled(packageName)) {
            throw ApiException(ReturnCode.UNINSTALL_FAILED_PACKAGE_NOT_FOUND)
        }

        try {
            // This check comes before the silent flag, so the app's own package is always
            // downgraded, even when a silent uninstall is requested.
            if (packageName == context.packageName) {
                selfDowngrade()

            } else if (silentUninstall) {
                silentUninstall(packageName, command)

            } else {
                interactiveUninstall(packageName)
            }
        } catch (e: PackageManagerException) {
            // The package manager's status message is mapped to an API return code.
            throw ApiException(InstallStatusMapper.fromUninstallStatus(e.statusMessage))
        } catch (e: TimeoutCancellationException) {
            // Only the self-downgrade and silent paths run under withTimeout, so this case comes
            // from those two; the dialog path waits without a limit.
            throw ApiException(ReturnCode.UNINSTALL_TIMEOUT)
        }

        return ProcessResult.success()
    }

    private suspend fun interactiveUninstall(packageName: String) {
        // Shows the system dialog and waits until the dispatcher reports a result for this package
        val deleted = resultDispatcher.results
            .onStart {
                Logger.d(TAG, "Displaying uninstall dialog...")
                // The dialog is launched from onStart, when first begins collecting. Results
                // reported for other packages are skipped by the predicate below.
                UninstallLauncherActivity.start(context, packageName)
            }
            .first { it == packageName }

        // The dispatcher only signals that the dialog for this package finished, so the outcome is
        // inferred from whether the package is still present.
        val packageExists = isPackageInstalled(packageName)
        Logger.d(TAG, "Uninstall dialog dismissed, package exists=$packageExists")

        if (packageExists) {
            throw ApiException(ReturnCode.UNINSTALL_CANCELLED_BY_USER)
        }
    }

    private fun isPackageInstalled(packageName: String): Boolean {
        // A null package info is treated as not installed.
        return PackageManagerCompat.getPackageInfo(AppServices.getPackageManagerCompat(context), packageName) != null
    }

    private suspend fun selfDowngrade() {
        withTimeout(TIMEOUT) {
            Logger.d(TAG, "Downgrading adapt package...")
            updateManager.selfDowngrade()
        }
    }

    private suspend fun silentUninstall(packageName: String, command: UninstallCommand) {
        val appInfo = AppInfo(packageName, command.displayName ?: packageName)
        // A progress notification is shown unless the command explicitly disables it.
        val showNotification = command.isShowNotification ?: true
        val cancelId = command.cancelId
        val uninstallRequest = AppManager.UninstallRequest(
            appInfo = appInfo,
            cancelId = cancelId,
            isShowProgressNotification = showNotification
        )
        
        withTimeout(TIMEOUT) {
            // Suspends until the Rx uninstall completes; its error propagates up to process for
            // mapping.
            appManager.uninstall(uninstallRequest).await()
        }
    }

    companion object {
        private val TAG = Logger.tag("UninstallCommandProcessor")
        /**
         * Bounds both the self-downgrade and the silent uninstall.
         */
        private val TIMEOUT = 1.minutes
    }
}
