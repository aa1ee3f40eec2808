/*
 * Installs an app archive through an Android PackageInstaller session, exposed as RxJava
 * Completables. executeRequest defers to checks against an already-installed package (enabled
 * state, version code), then opens a session, writes the archive through the split installer and
 * races three Completables: the session result merged with a PACKAGE_ADDED broadcast, periodic
 * polling of the package manager, and a cancel signal that cancelSession sends for that session
 * id. Failures that shouldRetryInstall allows are retried after a delay with a fresh session, and
 * a polling timeout becomes INSTALL_TIMEOUT. On success the progress listener gets the app info
 * and an optional first-launch observer is saved in settings.
 */
package com.valsaro.pr.adapt.appmanager

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri

import app.pm.PackageManagerCompat
import app.pm.PackageInstallerHelper
import app.pm.versionCodeCompat

import app.rx.extras.BroadcastObservables
import app.rx.extras.RetryWithDelay
import app.services.AppServices
import app.install.SplitInstaller
import logging.Logger

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import com.valsaro.pr.adapt.AppSettings
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.appmanager.progress.ProgressCarrier
import com.valsaro.pr.adapt.appmanager.progress.ProgressNotification
import com.valsaro.pr.adapt.gui.BrandResolver
import com.valsaro.pr.adapt.rx.pm.RxPackageInstaller
import com.valsaro.pr.adapt.utils.toReturnCode
import com.valsaro.pr.adapt.utils.UriUtils
import com.valsaro.pr.adapt.utils.isAppEnabled

import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Handles the installation of apps.
 */
open class AppInstaller internal constructor(
    private val context: Context,
    private val appSettings: AppSettings,
    private val packageSerializer: SplitInstaller,
    private val progressCarrier: ProgressCarrier,
    private val rxPackageInstaller: RxPackageInstaller,
    private val brandProvider: BrandResolver
) {

    companion object {
        private val TAG = Logger.tag("Installer")
        /**
         * Together with take(8) in pollInstallation, this gives about eight minutes of polling
         * before a timeout.
         */
        private val POLL_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1)
        private val RETRY_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2)
    }

    private val packageManagerLazy by lazy { context.packageManager }

    private val packageManager: PackageManager
        get() = packageManagerLazy

    /**
     * A PublishSubject does not replay values, so a cancel only takes effect while the matching
     * install has subscribed to observeCancel.
     */
    private val cancelSubject = PublishSubject.create<Int>()

    /**
     * Execute new installation request.
     */
    open fun executeRequest(request: AppManager.InstallRequest): Completable {
        // This throws at call time, before any Completable exists, while the checks in
        // installAfterChecks run at subscribe time and reach the caller as onError.
        requireNotNull(request.archiveInfo)
        return Completable.defer { installAfterChecks(request) }
            .doOnSubscribe { Logger.info(TAG, "App installation triggered, request: $request") }
            .doOnComplete { Logger.info(TAG, "App installation complete") }
            .doOnError { e -> Logger.warn(TAG, "App installation failed, reason=$e") }
    }

    private fun installAfterChecks(request: AppManager.InstallRequest): CompletableSource {
        // The checks run only when an installed package is given, so a fresh install goes straight
        // to the session.
        request.packageInfo?.let { installedPackage ->
            checkNotDisabled(installedPackage, request.isEnabledOnly)
            // The disabled check runs first, so a disabled package reports
            // INSTALL_PACKAGE_DISABLED even when its version is also too new.
            checkVersionNotOlder(request.archiveInfo!!, installedPackage)
        }
        return executeInstall(request)
    }

    /**
     * Execute the installation after checks.
     */
    private fun executeInstall(request: AppManager.InstallRequest): Completable {
        // Deferring means each retry creates a new session id, session name and progress listener
        // instead of reusing a failed session.
        return Completable.defer {
            val params = createSessionParams(request)
            val sessionId = packageManager.packageInstaller.createSession(params)
            val sessionName = request.archiveInfo!!.packageName + "_" + System.currentTimeMillis()
            val installProgress = createProgressCarrier(request, sessionId)

            installWithSession(request, sessionId, sessionName, installProgress)
        }
            .retryWhen { errors ->
                RetryWithDelay.retryWithDelay(errors, 1, { RETRY_DELAY_MILLIS }, { e -> shouldRetryInstall(e) })
            }
            .onErrorResumeNext { e ->
                if (e is TimeoutException) {
                    // Only pollInstallation raises TimeoutException here, because cleanupSession
                    // swallows its own timeout.
                    Completable.error(ApiException(ReturnCode.INSTALL_TIMEOUT, e))
                } else {
                    Completable.error(e)
                }
            }
    }

    /**
     * Install using PackageInstaller session.
     */
    private fun installWithSession(
        request: AppManager.InstallRequest,
        sessionId: Int,
        sessionName: String,
        installProgress: ProgressCarrier.ProgressListener
    ): Completable {
        val cancelObservable = observeCancel(sessionId)
        val packageName = request.appInfo!!.packageName!!
        val useNewPackage = request.isInstallShortcut
        // mergeWith completes only when both the session write and the PACKAGE_ADDED wait have
        // completed; the broadcast side never errors because of onErrorComplete.
        val packageAdded = rxPackageInstaller
            .install(packageName, sessionId, useNewPackage) { session: PackageInstaller.Session ->
                packageSerializer.install(request.archiveFile, session, sessionName)
            }
            .mergeWith(awaitPackageAdded(packageName))
            .subscribeOn(Schedulers.io())

        // Whichever finishes first wins: the session result, the state polling or a user cancel
        return packageAdded
            .ambWith(pollInstallation(request.archiveInfo!!))
            .ambWith(cancelObservable)
            .doOnSubscribe { installProgress.onStart() }
            .doOnComplete { installProgress.onAppInfo(request.appInfo!!) }
            .doOnComplete { registerFirstLaunch(request) }
            .onErrorResumeNext { e ->
                val isCancelledByUser = e.toReturnCode() == ReturnCode.INSTALL_CANCELLED_BY_USER
                // On a user cancel the notification is dismissed and the session is abandoned
                // before the original error is re-raised, and shouldRetryInstall stops any retry.
                if (isCancelledByUser) {
                    installProgress.dismiss()
                    cleanupSession(sessionId, request.archiveInfo!!)
                        .andThen(Completable.error(e))
                } else {
                    installProgress.onFinished()
                    Completable.error(e)
                }
            }
    }

    /**
     * This never completes normally, so in the amb race it can only win by erroring with
     * INSTALL_CANCELLED_BY_USER for this session id.
     */
    private fun observeCancel(sessionId: Int): Completable = cancelSubject
        .filter { it == sessionId }
        .firstOrError()
        .flatMapCompletable { Completable.error(ApiException(ReturnCode.INSTALL_CANCELLED_BY_USER)) }
        .observeOn(Schedulers.io())

    /**
     * Check if the install error can be recovered by retrying.
     */
    private fun shouldRetryInstall(e: Throwable): Boolean {
        // These three outcomes come from the request or the user, so another attempt would end the
        // same way.
        return when (e.toReturnCode()) {
            ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME -> false
            ReturnCode.INSTALL_PACKAGE_DISABLED -> false
            ReturnCode.INSTALL_CANCELLED_BY_USER -> false
            else -> true
        }
    }

    /**
     * True only if the installed version code is at least the archive's: installed 5 with archive
     * 5 gives true, installed 4 with archive 5 gives false, and no installed package gives false.
     */
    private fun isPackageInstalled(archiveInfo: PackageInfo): Boolean {
        val packageManagerCompat: PackageManagerCompat = AppServices.getPackageManagerCompat(context)
        val name = archiveInfo.packageName
        return packageManagerCompat.getPackageInfo(name)
            ?.takeUnless { it.versionCodeCompat() < archiveInfo.versionCodeCompat() }
            .let { it != null }
    }

    /**
     * Completes once "android.intent.action.PACKAGE_ADDED" is received for the given package name.
     */
    private fun awaitPackageAdded(packageName: String): Completable {
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        // PACKAGE_ADDED intents carry a package: data URI, and an IntentFilter without a data
        // scheme matches only intents that have no data.
        filter.addDataScheme("package")
        return BroadcastObservables.broadcasts(context, filter)
            .map { this.extractPackageName(it) }
            .filter { pkg -> pkg == packageName }
            .firstElement()
            .doOnSuccess { Logger.info(TAG, "Package added=$packageName") }
            .doOnSubscribe { Logger.info(TAG, "Awaiting PACKAGE_ADDED broadcast...") }
            .doOnError { e -> Logger.warn(TAG, "PACKAGE_ADDED await error $e") }
            .onErrorComplete()
            .ignoreElement()
    }

    private fun extractPackageName(i: Intent): String {
        // An intent without data yields an empty string, which the filter in awaitPackageAdded
        // drops.
        return i.data?.let { uri: Uri -> UriUtils.getPackageName(uri) } ?: ""
    }

    /**
     * Register application 'first launch' observer if requested.
     */
    private fun registerFirstLaunch(request: AppManager.InstallRequest) {
        // A null or blank observer name stores nothing.
        request.firstLaunchObserver
            ?.takeIf { !it.isBlank() }
            ?.let { launchObserver ->
                val appInfo = request.archiveInfo!!
                val packageName = appInfo.packageName
                Logger.info(TAG, "Register first launch observer '$launchObserver' for package=$packageName")

                val listeners = appSettings.appsFirstLaunchListeners
                listeners.add(packageName, launchObserver)
                // Assigning the collection back stores the change through the settings property.
                appSettings.appsFirstLaunchListeners = listeners
            }
    }

    private fun checkVersionNotOlder(
        upgradePackage: PackageInfo,
        installedPackage: PackageInfo
    ) {
        // Equal versions are rejected as well: installed 10 with archive 10 throws.
        if (installedPackage.versionCodeCompat() >= upgradePackage.versionCodeCompat()) {
            throw ApiException(
                ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME,
                "Current package '${upgradePackage.packageName}' " +
                        "version is newer=${installedPackage.versionName}"
            )
        }
    }

    private fun checkNotDisabled(
        installedPackage: PackageInfo,
        isUpdate: Boolean
    ) {
        // The comparison with false means that only an explicit disabled result blocks the update,
        // and only when the request's isEnabledOnly flag is set.
        if (isUpdate && packageManager.isAppEnabled(installedPackage.packageName) == false) {
            throw ApiException(
                ReturnCode.INSTALL_PACKAGE_DISABLED,
                "Currently installed package '${installedPackage.packageName}' " +
                        "is currently disabled. Cannot update"
            )
        }
    }

    /**
     * The first tick comes after one minute, and ticks are numbered 0 to 7. If the package shows
     * up at tick 2 (about three minutes), the filter lets it through and the poll completes. If it
     * is still missing at tick 7 (7 + 1 = 8), a TimeoutException ends the race.
     */
    private fun pollInstallation(archiveInfo: PackageInfo): Completable {
        return Observable.interval(POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
            .take(8)
            .map {
                Logger.info(TAG, "No installation feedback, checking state of the package...")
                val installed = isPackageInstalled(archiveInfo)
                if (it + 1 >= 8 && !installed) {
                    throw TimeoutException("Package installation timeout")
                }
                installed
            }
            .filter { isInstalled -> isInstalled }
            .firstElement()
            .ignoreElement()
    }

    private fun createProgressCarrier(
        request: AppManager.InstallRequest,
        sessionId: Int
    ): ProgressCarrier.ProgressListener = if (shouldCreateProgress(request)) {
        // The brand is resolved only when a notification will actually be shown.
        val carrier = brandProvider.resolve()
        progressCarrier.createInstallListener(
            ProgressNotification(
                sessionId = sessionId,
                cancelId = request.cancelId,
                appInfo = request.appInfo,
                isShowSummary = request.isShowSummaryNotification,
                summaryAction = request.summaryAction,
                summaryActionText = request.summaryActionText,
                largeIcon = request.notificationLargeIcon,
                smallIcon = request.notificationSmallIcon,
                callerAppName = request.notificationAppName,
                brand = carrier
            )
        )
    } else progressCarrier.createNoOpListener()

    /**
     * Progress is shown only for fresh installs (no installed packageInfo) that ask for it, and
     * updates get a no-op listener.
     */
    private fun shouldCreateProgress(request: AppManager.InstallRequest)
            = request.isShowProgressNotification && request.packageInfo == null

    private fun createSessionParams(request: AppManager.InstallRequest)
            = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        .apply {
            // A home-screen shortcut is asked for by the user install reason (launchers add one);
            // the same flag has the installer add the legacy shortcut in installWithSession.
            if (request.isInstallShortcut)
                PackageInstallerHelper.setInstallReason(this, PackageManager.INSTALL_REASON_USER)
        }

    /**
     * After abandoning the session, it waits up to one minute for PACKAGE_ADDED if the package is
     * still missing, in case the install got through anyway. Errors and the timeout complete
     * silently, so the caller re-raises the original cancel error.
     */
    private fun cleanupSession(sessionId: Int, packageInfo: PackageInfo): Completable {
        return Single.fromCallable {
            packageManager.packageInstaller.abandonSession(sessionId)
            isPackageInstalled(packageInfo)
        }
        .filter { installed -> !installed }
        .flatMapCompletable {
            val packageName = packageInfo.packageName
            awaitPackageAdded(packageName)
        }
        .timeout(1, TimeUnit.MINUTES)
        .onErrorComplete()
    }

    open fun cancelSession(sessionId: Int) {
        Logger.info(TAG, "Cancelling session $sessionId")
        // The session id must be the one passed to installWithSession, since observeCancel filters
        // on it.
        cancelSubject.onNext(sessionId)
    }

    /**
     * Passing the installed package as packageInfo turns on the version and enabled-state checks
     * and keeps the progress notification off.
     */
    open fun upgradeApp(
        installedPackage: PackageInfo,
        upgradePackage: PackageInfo,
        archiveFile: File
    ) = executeRequest(
        AppManager.InstallRequest(
            appInfo = AppInfo(installedPackage.packageName),
            packageInfo = installedPackage,
            archiveInfo = upgradePackage,
            archiveFile = archiveFile
        )
    )
}
