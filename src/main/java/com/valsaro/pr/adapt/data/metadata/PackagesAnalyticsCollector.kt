/*
 * Builds a status snapshot of the packages named in the settings' monitored list and decides
 * whether it differs from the previous snapshot. Work is deferred until subscription, and an empty
 * Maybe results when the monitored list has no packages. Otherwise per-package system info is
 * combined with info for all packages into one map. buildStatus hashes a reduced, name-sorted form
 * of that map and compares the hash, list version and a force flag with the previous report. The
 * full package list is included only when something changed, while the hash is returned in every
 * result so the next run can compare against it.
 */
package com.valsaro.pr.adapt.data.metadata

import app.logging.EventLog
import io.reactivex.Maybe
import io.reactivex.Single
import com.valsaro.pr.adapt.appmanager.PackageMonitor
import com.valsaro.pr.adapt.repository.metadata.InstalledPackage
import com.valsaro.pr.adapt.repository.metadata.InstalledPackageList
import com.valsaro.pr.adapt.repository.metadata.InstalledPackages
import com.valsaro.pr.adapt.repository.settings.MonitoredPackageList
import com.valsaro.pr.adapt.repository.settings.Settings
import io.reactivex.disposables.Disposable
import hashing.HashUtils
import logging.Logger
import java.util.Date

open class PackagesAnalyticsCollector(private val packageMonitor: PackageMonitor) {

    private companion object {
        private val TAG = Logger.tag("PackagesAnalyticsCollector")
    }

    private class PackageComparator : Comparator<InstalledPackage> {
        override fun compare(o1: InstalledPackage, o2: InstalledPackage): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    /**
     * Because of Maybe.defer, settings are read and packageMonitor is queried on each subscription
     * rather than when collectStatus is called.
     */
    open fun collectStatus(settings: Settings, prev: InstalledPackageList?, pkgPrev: Date?): Maybe<InstalledPackageList> {
        return Maybe.defer {
            collectStatusIfEnabled(settings, prev, pkgPrev)
        }
    }

    private fun collectStatusIfEnabled(
        settings: Settings,
        prev: InstalledPackageList?,
        pkgPrev: Date?
    ): Maybe<InstalledPackageList> {
        val list = settings.monitoredPackages
        val packages = list?.packages

        // A null list, null packages or an empty package list all count as disabled and produce an
        // empty Maybe plus an EMPTY event.
        if (list != null && packages != null && packages.isNotEmpty()) {
            return collectInstalledPackages(packages)
                .map { pkgs -> buildStatus(list, settings.syncTime, prev, pkgPrev, pkgs) }
                .toMaybe()
        }

        Logger.info(TAG, "APK analytics disabled")
        EventLog.log("PACKAGE_MONITOR", "EMPTY")
        return Maybe.empty()
    }

    private fun collectInstalledPackages(list: List<String>): Single<InstalledPackages> {
        // Both queries must succeed; an error from either one fails the zipped Single.
        return Single.zip(
            packageMonitor.getPackagesSystemInfo(list),
            packageMonitor.getAllPackagesInfo(),
            { pkg, all -> mergePackages(pkg, all) }
        )
            .doOnSubscribe { logMonitoringTriggered(list, it) }
    }

    private fun mergePackages(packages1: InstalledPackages, packages2: InstalledPackages): InstalledPackages {
        val pkgsMap = mutableMapOf<String, InstalledPackage>()

        packages1.packages?.let { pkgsMap.putAll(it) }
        // packages2 is added last, so on a duplicate key its entry replaces the one from
        // packages1; an empty result becomes a null map.
        packages2.packages?.let { pkgsMap.putAll(it) }

        return InstalledPackages(pkgsMap.ifEmpty { null })
    }

    private fun logMonitoringTriggered(list: List<String>, it: Disposable) {
        Logger.info(TAG, "Packages status monitoring triggered, list=$list")
    }

    private fun buildStatus(
        list: MonitoredPackageList,
        lastSync: Date?,
        prev: InstalledPackageList?,
        pkgPrev: Date?,
        packages: InstalledPackages
    ): InstalledPackageList {
        val hash = computePackagesHash(packages)
        // With no previous list both prev values are null, so versionChanged follows from
        // list.version.equals(null), and packagesChanged is true whenever hash is non-null.
        val versionChanged = !list.version.equals(prev?.version)
        val packagesChanged = hash != prev?.packagesHash

        // forced when the list asks for it and settings were synced after the previous package report
        val forceUpdate = shouldForceUpdate(list, lastSync, pkgPrev)

        val changed = packagesChanged || versionChanged || forceUpdate
        // An unchanged status carries no package entries, only the version, flags and hash.
        val packagesStatus = if (changed) packages.packages?.values?.map { it } else null

        val oldHash = prev?.packagesHash
        val oldVersion = prev?.version
        val newVersion = list.version

        Logger.info(
            TAG, "Packages status result: " +
                    "old hash=$oldHash, new hash=$hash, " +
                    "old version=$oldVersion, new version=$newVersion, forced=$forceUpdate"
        )

        EventLog.log(
            "PACKAGE_MONITOR",
            "old_version=$oldVersion",
            "new_version=${list.version}",
            "old_hash=$oldHash",
            "new_hash=$hash",
            "forced=$forceUpdate",
            "changed=$packagesChanged"
        )

        return InstalledPackageList(list.version, changed, forceUpdate, packagesStatus, hash)
    }

    private fun shouldForceUpdate(
        list: MonitoredPackageList,
        lastSync: Date?,
        pkgPrev: Date?
    ): Boolean {
        // Example: with the force flag set, lastSync at time 5 and pkgPrev at 3 force an update,
        // pkgPrev at 7 does not, and a null lastSync never does.
        return list.isForceUpdate
                && lastSync != null
                && (pkgPrev == null || pkgPrev.before(lastSync))
    }

    private fun computePackagesHash(packages: InstalledPackages): String? {
        // Compute hash of packages. Only some values are taken into account.
        val packagesList = packages.packages?.values ?: return null
        // Display, size and usage fields are cleared so that changes in them alone leave the hash
        // unchanged.
        val filteredPackages = packagesList.map {
            it.copy(
                displayName = null,
                description = null,
                developerName = null,
                developerContact = null,
                appSize = null,
                lastUsed = null
            )
        }
        // Sorting by name makes the hash independent of map iteration order; joinToString uses its
        // default comma-and-space separator, so hash codes 17 and -4 give "17, -4".
        val packagesSorted = filteredPackages.sortedWith(PackageComparator())
        val hashAdapted = packagesSorted.joinToString { it.hashCode().toString() }
        return HashUtils.hash(hashAdapted)
    }
}
