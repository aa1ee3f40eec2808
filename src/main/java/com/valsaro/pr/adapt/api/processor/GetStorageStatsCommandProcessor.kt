/*
 * Reports app, data and cache byte counts per package, either for every installed package when the
 * parameter is "all" in any case, or for a comma-separated list of names. execute checks the
 * parameters, then requires the stats manager's permission state to equal 1 before any query. Each
 * PackageInfo goes through toPackageStats, which calls queryStats once per package. The list is
 * then sorted by the BigDecimal sum of the three counts, largest first, and cut to the optional
 * limit.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.content.pm.PackageInfo
import com.valsaro.pr.adapt.android.app.usage.StorageStatsManagerException
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetStorageStatsCommand
import app.services.AppServices
import app.usage.StorageStatsManagerBase
import java.math.BigDecimal

class GetStorageStatsCommandProcessor(
    private val context: Context,
    private val storageStatsManager: StorageStatsManagerBase,
) : CommandProcessor<GetStorageStatsCommand> {
    override val commandFactory = ::GetStorageStatsCommand

    @Throws(StorageStatsManagerException::class)
    private fun getAllPackageStats(): List<GetStorageStatsCommand.PackageStats> {
        // A null package list is treated as empty, giving an empty result.
        val allPackages = AppServices.getPackageManagerCompat(context).getInstalledPackages().orEmpty()

        return toPackageStats(allPackages)
    }

    @Throws(StorageStatsManagerException::class)
    private fun getPackageStatsByNames(packages: String): List<GetStorageStatsCommand.PackageStats> {
        // Splits on commas, trims and drops blanks: " a, ,b " gives ["a", "b"].
        val requestedPackages = packages.split(',').map { it.trim() }
            .filter { it.isNotBlank() }

        // Names with no PackageInfo are skipped, so unknown packages are simply missing from the
        // result.
        val packageInfo = requestedPackages.mapNotNull {
            AppServices.getPackageManagerCompat(context).getPackageInfo(
                it,
            )
        }

        return toPackageStats(packageInfo.toList())
    }

    @Throws(StorageStatsManagerException::class)
    private fun getStatsForPackages(packages: String): List<GetStorageStatsCommand.PackageStats> {
        return if ("all".equals(packages, ignoreCase = true)) {
            getAllPackageStats()
        } else {
            getPackageStatsByNames(packages)
        }
    }

    @Throws(StorageStatsManagerException::class)
    private fun toPackageStats(packages: List<PackageInfo>): List<GetStorageStatsCommand.PackageStats> {
        // A StatsManager exception for any one package aborts the whole list.
        return packages.map { pi ->
            val stats = storageStatsManager.queryStats(pi)
            GetStorageStatsCommand.PackageStats(
                packageName = pi.packageName,
                appBytes = stats.appBytes,
                dataBytes = stats.dataBytes,
                cacheBytes = stats.cacheBytes,
            )
        }
    }

    /**
     * Summed as BigDecimal so three large Long counts cannot overflow; a null count adds 0.
     */
    private fun getTotalBytes(stats: GetStorageStatsCommand.PackageStats) =
        BigDecimal(stats.appBytes ?: 0)
            .add(
                BigDecimal(stats.dataBytes ?: 0),
            )
            .add(
                BigDecimal(stats.cacheBytes ?: 0),
            )

    @Throws(StorageStatsManagerException::class, ApiException::class)
    override suspend fun execute(
        command: GetStorageStatsCommand,
        commandContext: CommandContext,
    ): CommandProcessor.ProcessResult {
        val packages = command.packages

        // require throws IllegalArgumentException for a null or blank value.
        require(!packages.isNullOrBlank()) {
            "Missing 'packages' parameter"
        }

        // No limit means every matching package is returned.
        val limit = command.limit ?: Int.MAX_VALUE

        require(limit > 0) {
            "'limit' must be positive"
        }

        val permissonState = storageStatsManager.getPermissionState()

        // 1 is the only state in which the storage stats API is available
        if (permissonState != 1) {
            throw ApiException(
                ReturnCode.GET_STORAGE_STATS_NO_PERMISSION,
                "Storage stats API is unavailable, state=" + permissonState,
            )
        }

        // Largest packages first
        val stats = getStatsForPackages(packages)
            .sortedWith(
                Comparator { l, r -> getTotalBytes(r).compareTo(getTotalBytes(l)) },
            )
            .take(limit)

        // With limit 2 and totals 5, 9 and 7, the stats list holds the packages totalling 9 and 7,
        // in that order.
        val results = GetStorageStatsCommand.Results(stats)

        return ProcessResult(ReturnCode.OK, results)
    }
}
