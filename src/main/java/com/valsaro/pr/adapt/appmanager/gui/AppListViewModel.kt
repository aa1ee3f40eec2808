/*
 * Fetches installed packages from the injected PackageMonitor and returns those installed by the
 * calling context's package, excluding that package itself. The list can be narrowed to one exact
 * package name and keeps only entries that are installed and not uninstalled, newest installation
 * first. A failed fetch is logged and treated as an empty InstalledPackages, and a null package
 * map gives an empty list.
 */
package com.valsaro.pr.adapt.appmanager.gui

import android.content.Context
import androidx.lifecycle.ViewModel
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.appmanager.PackageMonitor
import com.valsaro.pr.adapt.repository.metadata.InstalledPackage
import com.valsaro.pr.adapt.repository.metadata.InstalledPackages
import javax.inject.Inject
import kotlinx.coroutines.rx2.await
import logging.Logger

class AppListViewModel: ViewModel() {
    companion object {
        private val TAG = Logger.createTag("AppListViewModel")

        /**
         * Logs the fetch error so getApplications carries on with an empty default instead of
         * failing.
         */
        private fun Throwable.fallbackPackages(): InstalledPackages {
            Logger.error(TAG, "Packages info fetching error", this)
            return InstalledPackages()
        }

        // Keeps only packages installed by this app
        private fun InstalledPackage.isCurrentApp(context: Context) = installer == context.packageName

        private fun InstalledPackage.isOtherApp(context: Context) = name != context.packageName

        /**
         * A null or empty filter accepts every package; otherwise only an exact name match passes.
         */
        private fun InstalledPackage.matchesPackageFilter(filter: String?) =
                filter.isNullOrEmpty() || filter == name

        private fun InstalledPackage.isUserVisible() = isInstalled && !isUninstalled
    }

    @Inject lateinit var packageMonitor: PackageMonitor

    init {
        // Must run before getApplications, since reading the lateinit packageMonitor while unset
        // would throw.
        ComponentHolder.appComponent.injectAppListViewModel(this)
    }

    suspend fun getApplications(context: Context, filter: String?) =
            (packageMonitor.getAllPackagesInfo()
                    .onErrorReturn { err -> err.fallbackPackages() }
                    .await()
                    .packages
                    ?.values ?: emptyList())
                    .asSequence()
                    .filter { it.isCurrentApp(context) }
                    .filter { it.isOtherApp(context) }
                    .filter { it.matchesPackageFilter(filter) }
                    .filter { it.isUserVisible() }
                    .sortedWith(DescendingComparator())
                    .toList()

    class DescendingComparator: Comparator<InstalledPackage> {
        // The arguments are swapped to sort descending: times 9 and 5 put 9 first, and null times
        // compare lowest, so they come last.
        override fun compare(p1: InstalledPackage, p2: InstalledPackage) = compareValues(p2.installationTime, p1.installationTime)
    }
}
