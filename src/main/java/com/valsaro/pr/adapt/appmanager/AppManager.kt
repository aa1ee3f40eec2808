/*
 * Installs and uninstalls packages as reactive streams and keeps the stored per-package metadata
 * in step with them. An install first parses the archive and looks up any installed copy. It then
 * rejects updates of the running app itself, refuses packages the monitor marks as uninstalled
 * unless forced, runs the installer with a cleanup fallback and finally saves the app info. An
 * uninstall runs the uninstaller and then drops the stored info. Failures to save or drop metadata
 * are only logged and never fail the operation.
 */
package com.valsaro.pr.adapt.appmanager

import android.content.Context
import android.content.pm.PackageInfo
import app.install.PackageInfoReader
import app.pm.getLongVersionCode
import app.rx.extras.SingleSources
import app.services.AppServices
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.appmanager.progress.ProgressNotification
import com.valsaro.pr.adapt.repository.metadata.InstalledPackage
import com.valsaro.pr.adapt.utils.toReturnCode
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import logging.Logger
import java.io.File

class AppManager(private val context: Context,
                 private val packageMonitor: PackageMonitor,
                 private val packageInfoProvider: PackageInfoReader,
                 private val installer: AppInstaller,
                 private val uninstaller: Uninstaller) {

    data class InstallRequest(val id: String? = null,
                              val appInfo: AppInfo? = null,
                              val cancelId: Int? = null,
                              val isShowProgressNotification: Boolean = false,
                              val archiveFile: File,
                              val packageInfo: PackageInfo? = null,
                              val archiveInfo: PackageInfo? = null,
                              val firstLaunchObserver: String? = null,
                              val summaryAction: ProgressNotification.ActionType? = null,
                              val summaryActionText: String? = null,
                              val notificationLargeIcon: String? = null,
                              val notificationSmallIcon: String? = null,
                              val notificationAppName: String? = null,
                              val isShowSummaryNotification: Boolean = false,
                              val isForceInstall: Boolean = false,
                              val isInstallShortcut: Boolean = false,
                              val isEnabledOnly: Boolean = false)

    data class UninstallRequest(val id: String? = null,
                                val appInfo: AppInfo? = null,
                                val cancelId: Int? = null,
                                val isShowProgressNotification: Boolean = false) {

        constructor(packageName: String) : this(appInfo = AppInfo(packageName))
    }

    fun install(request: InstallRequest): Completable {
        // prepareInstall runs first because later steps dereference appInfo, archiveInfo and
        // packageInfo with !!. If checkSelfUpdate yields an empty Maybe, the rest of the chain is
        // skipped and the Completable completes without installing or storing anything.
        return Single.fromCallable { prepareInstall(request) }
                .flatMapMaybe { it.checkSelfUpdate() }
                .flatMap { checkInstallable(it).toMaybe() }
                .flatMap { SingleSources.deferJust(it, it.installWithFallback()).toMaybe() }
                .flatMapCompletable { it.appInfo!!.storeAppInfo() }
    }

    fun uninstall(request: UninstallRequest): Completable {
        // These checks throw IllegalArgumentException when uninstall() is called, before any
        // Completable exists, if appInfo or its packageName is null.
        val appInfo = requireNotNull(request.appInfo)
        val packageName = requireNotNull(appInfo.packageName)

        return uninstaller.uninstall(request)
                .andThen(packageName.removePackageInfo())
    }

    fun cancel(cancelId: Int) {
        installer.cancelSession(cancelId)
    }

    /**
     * If the request is forced, filter leaves an empty Maybe and toSingle passes the request
     * through unchecked. The same happens when the monitor has no record for the package. Only a
     * record marked uninstalled turns into an error.
     */
    private fun checkInstallable(request: InstallRequest): Single<InstallRequest> {
        return Single.just(request)
                .filter { !request.isForceInstall }
                .flatMap { packageMonitor.getPackageInfo(it.appInfo!!.packageName!!) }
                .map { it.checkNotUninstalled(request) }
                .toSingle(request)
    }

    private fun InstallRequest.checkSelfUpdate(): Maybe<InstallRequest> {
        val archiveInfo = archiveInfo!!
        val packageInfo = packageInfo

        return when {
            // Installing an archive of this very app is refused unless the installed version code
            // equals the archive's. For example, archive 42 and installed 42 give an empty result,
            // so the install is silently skipped. Installed 41, or no installed copy, gives
            // INSTALL_SELF_UPDATE_NOT_ALLOWED.
            archiveInfo.packageName == context.packageName -> {
                // PackageInfo.getLongVersionCode() is not present in devices with Android < 9.0
                if (packageInfo != null && getLongVersionCode(archiveInfo) == getLongVersionCode(packageInfo)) {
                    Maybe.empty()
                } else {
                    Maybe.error(ApiException(ReturnCode.INSTALL_SELF_UPDATE_NOT_ALLOWED))
                }
            }
            else -> {
                Maybe.just(this)
            }
        }
    }

    private inline fun InstalledPackage.checkNotUninstalled(request: InstallRequest): InstallRequest {
        if (isUninstalled) {
            throw ApiException(ReturnCode.INSTALL_UNINSTALLED_BY_USER)
        }

        return request
    }

    /**
     * This is an extension on a package name, so `this` inside the lambda is that name.
     */
    private fun String.removePackageInfo(): Completable {
        return packageMonitor.removePackageInfo(this)
                .doOnError { logRemoveError(this, it) }
                .onErrorComplete()
    }

    private fun logRemoveError(packageName: String, throwable: Throwable) {
        Logger.warn(TAG, "Failed to remove package info for $packageName, reason=$throwable")
    }

    private fun InstallRequest.installWithFallback(): Completable {
        return installer.executeRequest(this)
                .onErrorResumeNext { error -> onInstallError(this, error) }
    }

    private fun onInstallError(request: InstallRequest, error: Throwable): Completable {
        return when {
            // A null packageInfo means nothing was installed before this request. If the user
            // cancels such an install, the package is uninstalled, which also drops its stored
            // info. Any failure of that cleanup is ignored, and the original cancel error is still
            // emitted.
            error.toReturnCode() == ReturnCode.INSTALL_CANCELLED_BY_USER && request.packageInfo == null -> {
                val packageName = request.archiveInfo!!.packageName
                uninstall(UninstallRequest(packageName))
                        .onErrorComplete()
                        .andThen(Completable.error(error))
            }

            else -> Completable.error(error)
        }
    }

    private fun AppInfo.storeAppInfo(): Completable {
        val packageName = packageName!!
        // Save failures are logged and completed, so a successful install is not reported as
        // failed because of metadata. doOnSubscribe logs the info just before the save starts.
        return packageMonitor.savePackageInfo(packageName, this)
                .doOnError { logStoreError(this, it) }
                .onErrorComplete()
                .doOnSubscribe { logStoring(this) }
    }

    private fun logStoreError(appInfo: AppInfo, throwable: Throwable) {
        Logger.warn(TAG, "Failed to store package info for '${appInfo.packageName}, reason=$throwable")
    }

    private fun logStoring(appInfo: AppInfo) {
        Logger.info(TAG, "Storing package info: $appInfo")
    }

    private fun withPackageName(appInfo: AppInfo?, packageName: String): AppInfo {
        // The caller's other AppInfo fields are kept, but packageName always comes from the parsed
        // archive. This keeps the stored info keyed to the real package.
        return appInfo?.copy(packageName = packageName)
                ?: AppInfo(packageName)
    }

    @Throws(ApiException::class)
    private fun parsePackage(file: File): PackageInfo {
        // Any exception from reading, runtime ones included, becomes INSTALL_APK_PARSE_FAILED with
        // the original as its cause.
        return try {
            packageInfoProvider.readPackageInfo(file)
        } catch (e: Exception) {
            throw ApiException(ReturnCode.INSTALL_APK_PARSE_FAILED, e)
        }
    }

    @Throws(ApiException::class)
    private fun prepareInstall(request: InstallRequest): InstallRequest {
        val archiveInfo = parsePackage(request.archiveFile)
        // A null result here is treated by later steps as the package not being installed yet.
        val packageInfo = AppServices.getPackageManagerCompat(context)
                .getPackageInfo(archiveInfo.packageName)

        return request.copy(appInfo = withPackageName(request.appInfo, archiveInfo.packageName),
                            packageInfo = packageInfo,
                            archiveInfo = archiveInfo)
    }

    companion object {

        private val TAG = Logger.tag("AppManager")
    }
}
