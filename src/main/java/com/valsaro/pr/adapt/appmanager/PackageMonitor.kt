/*
 * Keeps a stored map of installed-package records in the deployment's metadata repository in step
 * with what the app info collector reports. Each public call takes the first metadata repository
 * from the deployment and reads the stored InstalledPackages. It then reconciles entries against
 * freshly collected info and, on the get and save paths, writes back only when the result differs.
 * Reconciliation marks stored installed packages the collector no longer reports as uninstalled,
 * and otherwise merges fresh version, size, time and installer data into the stored record.
 */
package com.valsaro.pr.adapt.appmanager

import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.repository.metadata.InstalledPackage
import com.valsaro.pr.adapt.repository.metadata.InstalledPackages
import com.valsaro.pr.adapt.repository.metadata.MetadataRepository
import app.rx.extras.NullableSources
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.rxSingle
import logging.Logger

open class PackageMonitor(
    private val deployment: Deployment,
    private val appInfoCollector: AppInfoCollector
) {

    /**
     * Refreshes only the requested package and persists it if it changed, then emits its entry. It
     * completes empty when nothing is stored, the packages map is null or the name is absent.
     */
    open fun getPackageInfo(packageName: String): Maybe<InstalledPackage> {
        return deployment.metadata
            .firstOrError()
            .flatMapMaybe { repo ->
                updatePackagesInfo(repo) { pkg -> pkg.name == packageName }
            }
            .flatMap { installedPackages ->
                val packageInfo = installedPackages.packages?.get(packageName)
                NullableSources.justOrEmpty<InstalledPackage>(packageInfo)
            }
            .doOnSuccess { info -> Logger.t(TAG, "Found installed package info: $info") }
    }

    /**
     * Collects fresh info for the package, overlays the given display and developer fields and
     * stores the result. Nothing is written when the collector returns nothing or the result
     * equals the stored entry.
     */
    open fun savePackageInfo(packageName: String, appInfo: AppInfo): Completable {
        return deployment.metadata
            .firstOrError()
            .flatMapCompletable { metadata -> insertPackageInfo(packageName, appInfo, metadata) }
    }

    /**
     * A null package makes storePackageInfo drop the entry, and the save runs even if the name was
     * never stored.
     */
    open fun removePackageInfo(packageName: String): Completable {
        return deployment.metadata
            .firstOrError()
            .flatMapCompletable { metadata -> storePackageInfo(packageName, null, metadata) }
    }

    private fun insertPackageInfo(
        packageName: String,
        appInfo: AppInfo,
        repository: MetadataRepository
    ): Completable {
        return repository.installedPackages
            .toSingle(InstalledPackages())
            .flatMapMaybe { storedPackages ->
                val old = storedPackages.packages?.get(packageName)
                rxMaybe {
                    collect(
                        packageName,
                        appInfo
                    )
                }
                    .filter { it != old }
            }
            .flatMapCompletable { newPackage -> storePackageInfo(packageName, newPackage, repository) }
    }

    // Adds or replaces the package entry, or removes it when no package is given
    private fun storePackageInfo(
        packageName: String,
        newPackage: InstalledPackage?,
        repository: MetadataRepository
    ): Completable {
        // The repository is read again here rather than reusing the snapshot taken by
        // insertPackageInfo.
        val oldMetadata = repository.installedPackages.toSingle(InstalledPackages())

        return oldMetadata
            .map { info ->
                val packages =
                    if (newPackage != null) {
                        // With no stored map, a single-entry map is created instead.
                        val newMap = info.packages?.toMutableMap()?.plus(packageName to newPackage)
                            ?: mapOf(packageName to newPackage)
                        InstalledPackages(newMap)
                    } else {
                        // With no stored map, removal leaves packages null rather than creating an
                        // empty map.
                        val newMap = info.packages?.toMutableMap()?.minus(packageName)
                        InstalledPackages(newMap)
                    }
                packages
            }
            .flatMapCompletable { pkgs -> repository.saveInstalledPackages(pkgs) }
            .doOnComplete {
                Logger.t(
                    TAG,
                    "Stored package info: $newPackage"
                )
            }
    }

    private suspend fun collect(
        packageName: String, appInfo: AppInfo
    ): InstalledPackage? {
        // Only one name is resolved, so at most one key comes back, and app info is applied only
        // when that key is present.
        return resolvePackagesInfo(listOf(packageName))[packageName]?.let { applyAppInfo(appInfo, it) }
    }

    private suspend fun resolvePackagesInfo(packages: List<String>): Map<String, InstalledPackage> {
        // Each name starts as a record holding only its name, and reconcile falls back to it when
        // the collector gives no record for that name.
        val availPackages = packages.associateWith { pkg -> InstalledPackage(name = pkg) }
        return availPackages.collect()
    }

    private suspend fun Map<String, InstalledPackage>.collect(): Map<String, InstalledPackage> {
        if (isEmpty()) return emptyMap()

        // A null answer from the collector gives an empty map, which callers treat as "no info"
        // rather than as every package being uninstalled.
        val newPackages = appInfoCollector.getApplicationsInfo(keys) ?: return emptyMap()
        // Every input key is kept, and each one is reconciled against the collector's record for
        // that name, which may be null.
        return mapValues { (name, pkg) -> newPackages[name].reconcile(pkg) }
    }

    private fun InstalledPackage?.reconcile(other: InstalledPackage): InstalledPackage {
        // When the collector has no record, an installed stored package becomes an uninstalled
        // marker. Anything else is returned unchanged, so a repeated absence is not logged again.
        if (this == null) {
            if (other.isInstalled) {
                Logger.v(TAG, "Package '${other.name}' uninstall detected!!!")
                return InstalledPackage(name = other.name, isUninstalled = true)
            }
            return other
        }

        // Fresh data wins for version, size, times and enabled state, while the remaining fields
        // come from the stored record.
        return other.copy(
            installer = chooseFieldValue(other, this),
            versionName = this.versionName,
            versionCode = this.versionCode,
            appSize = this.appSize,
            installationTime = this.installationTime,
            lastUsed = this.lastUsed,
            isInstalled = true,
            isUninstalled = false,
            isEnabled = this.isEnabled,
        )
    }

    /**
     * left is the stored record and right is the fresh one, with times divided by 1000 before
     * comparing. Example: stored installer A, fresh B, equal times gives changedInPlace, so A is
     * kept unless it is null. If the times differ, B is taken when it is non-null, otherwise A.
     */
    private fun chooseFieldValue(left: InstalledPackage, right: InstalledPackage): String? {
        val leftValue = left.installer
        val rightValue = right.installer
        val leftTime = left.installationTime?.time?.div(1000)
        val rightTime = right.installationTime?.time?.div(1000)
        // Installer changed without a reinstall: keep the stored value unless it is missing
        val changedInPlace = leftValue != rightValue && leftTime == rightTime
        val v = if (changedInPlace) leftValue == null else rightValue != null
        return if (v) rightValue else leftValue
    }

    open fun getPackagesSystemInfo(packages: List<String>): Single<InstalledPackages> {
        // No repository read or write happens here, so the result reflects only the collector.
        return rxSingle { resolvePackagesInfo(packages) }
            .map { InstalledPackages(it) }
    }

    private fun applyAppInfo(appInfo: AppInfo, installedPackage: InstalledPackage): InstalledPackage {
        return installedPackage.copy(
            displayName = appInfo.displayName,
            description = appInfo.appDescription,
            developerName = appInfo.appDeveloper,
            developerContact = appInfo.appDeveloperContact
        )
    }

    private fun updatePackagesInfo(
        repository: MetadataRepository,
        filter: (InstalledPackage) -> Boolean = { true }
    ): Maybe<InstalledPackages> {
        return repository
            .installedPackages
            .flatMap { storedPackages ->
                rxMaybe {
                    // The + merge lets refreshed entries overwrite stored ones and leaves
                    // unfiltered entries as stored. An unchanged map becomes null, so nothing is
                    // saved and defaultIfEmpty emits the stored value.
                    storedPackages.packages
                        ?.let { stored -> stored + stored.filter { pkg -> filter(pkg.value) }.collect() }
                        ?.takeUnless { it == storedPackages.packages }
                        ?.let { storedPackages.copy(packages = it) }
                }
                    .flatMap { newPackages ->
                        NullableSources.deferJust(newPackages, repository.saveInstalledPackages(newPackages))
                    }
                    .defaultIfEmpty(storedPackages)
            }
    }

    /**
     * Refreshes every stored package and persists any change. It emits an empty InstalledPackages
     * when nothing is stored.
     */
    open fun getAllPackagesInfo(): Single<InstalledPackages> {
        return deployment.metadata
            .firstOrError()
            .flatMapMaybe { metadata -> updatePackagesInfo(metadata) }
            .toSingle(InstalledPackages())
    }

    companion object {
        private val TAG = Logger.i("PackageMonitor")
    }
}
