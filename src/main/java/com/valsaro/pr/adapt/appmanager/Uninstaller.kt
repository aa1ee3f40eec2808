/*
 * Turns an uninstall request into a Completable that removes the package through
 * RxPackageInstaller and reports to a progress listener from ProgressCarrier. The listener is
 * started on subscription, given the app info on completion and finished on error.
 */
package com.valsaro.pr.adapt.appmanager

import android.os.SystemClock
import com.valsaro.pr.adapt.appmanager.progress.ProgressCarrier
import com.valsaro.pr.adapt.appmanager.progress.ProgressNotification
import com.valsaro.pr.adapt.rx.pm.RxPackageInstaller
import io.reactivex.Completable
import logging.Logger
import kotlin.math.abs

open class Uninstaller(
    private val rxPackageInstaller: RxPackageInstaller,
    private val progressCarrier: ProgressCarrier
) {

    companion object {
        private val TAG = Logger.tag("Uninstaller")
    }

    /**
     * Adds the package name's hash to time since boot, so repeated uninstalls of one package get
     * distinct ids; toInt keeps only the low 32 bits of the absolute sum.
     */
    private fun createNotificationId(packageName: String): Int {
        return abs(packageName.hashCode() + SystemClock.elapsedRealtime()).toInt()
    }

    /**
     * Requests without a progress notification get a no-op listener, so uninstall calls it the
     * same way either way.
     */
    private fun createUninstallProgress(request: AppManager.UninstallRequest): ProgressCarrier.ProgressListener {
        return if (!request.isShowProgressNotification) {
            progressCarrier.createNoOpListener()
        } else {
            progressCarrier.createSimpleListener(ProgressNotification(
                    appInfo = request.appInfo,
                    summaryAction = ProgressNotification.ActionType.DIALOG))
        }
    }

    open fun uninstall(request: AppManager.UninstallRequest): Completable {
        // If appInfo or its packageName is null, requireNotNull throws IllegalArgumentException
        // before the Completable is built.
        val appInfo = requireNotNull(request.appInfo)
        val packageName = requireNotNull(appInfo.packageName)
        val uninstallProgress = createUninstallProgress(request)
        return rxPackageInstaller.uninstall2(
            packageName, createNotificationId(packageName))
            .doOnSubscribe {
                Logger.info(TAG, "App uninstalling triggered, request=", request)
                uninstallProgress.onStart()
            }
            .doOnComplete {
                Logger.info(TAG, "App uninstalling complete")
                uninstallProgress.onAppInfo(appInfo)
            }
            .doOnError { e ->
                Logger.warn(TAG, "App uninstalling failed, reason=$e")
                uninstallProgress.onFinished()
            }
    }
}
