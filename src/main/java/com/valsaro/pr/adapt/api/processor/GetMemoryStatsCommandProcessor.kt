/*
 * Reports memory use of running app processes for requested packages. It maps each package to a
 * pid through the running process list, asks ActivityManager for per-pid memory info, then sorts
 * the results by total PSS descending and truncates them to the limit.
 */
package com.valsaro.pr.adapt.api.processor

import android.app.ActivityManager
import android.content.Context
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetMemoryStatsCommand

class GetMemoryStatsCommandProcessor(
    private val context: Context
) : CommandProcessor<GetMemoryStatsCommand> {
    override val commandFactory = ::GetMemoryStatsCommand

    private fun getPackageMemoryStats(manager: ActivityManager, packagePids: Map<String, Int>): List<GetMemoryStatsCommand.PackageStats> {
        // The pids come from the map's own keys, so no lookup misses and pids[i] belongs to
        // packages[i]. mapIndexed relies on the returned info array following that same pid order.
        val packages = packagePids.keys.toTypedArray()
        val pids = packages.mapNotNull { packagePids[it] }

        val stats = manager.getProcessMemoryInfo(pids.toIntArray()) ?: emptyArray()
        return stats.mapIndexed { i, info ->
            GetMemoryStatsCommand.PackageStats(
                packages[i],
                info.totalPss - info.totalPrivateClean - info.totalPrivateDirty,
                info.totalPss
            )
        }
    }

    private fun getPidsByPackage(manager: ActivityManager, packages: Set<String>?): Map<String, Int> {
        // One process can list several packages, so each package becomes its own pair. If two
        // processes list the same package, toMap keeps the last pid. A null process list yields an
        // empty map.
        return manager.runningAppProcesses?.filterNotNull()
            ?.map { rap -> rap to rap.pkgList }
            ?.flatMap { (rap, pkgs) -> pkgs.map { pkg -> pkg to rap.pid } }
            ?.toMap()
            ?.filterKeys { packages == null || it in packages }
            .orEmpty()
    }

    // Descending by total PSS; entries without a PSS value compare as equal
    private fun comparePss(a: GetMemoryStatsCommand.PackageStats?, b: GetMemoryStatsCommand.PackageStats): Int =
        b.totalPss?.compareTo(a?.totalPss ?: 0) ?: 0

    override suspend fun execute(
        command: GetMemoryStatsCommand,
        commandContext: CommandContext
    ): CommandProcessor.ProcessResult {
        val packagesParam = requireNotNull(command.packages?.takeIf { it.isNotBlank() }) { "Missing 'packages' parameter" }
        // Omitting limit means no truncation, while zero or negative values are rejected.
        val limit = command.limit ?: Int.MAX_VALUE
        require(limit > 0) { "'limit' must be positive" }

        val am = context.getSystemService(ActivityManager::class.java)

        // "all" gives a null set, which disables package filtering. Otherwise " com.a, ,com.b"
        // becomes {com.a, com.b}, and requested packages that are not running are simply absent.
        val packages = if ("all".equals(packagesParam, true)) {
            null
        } else {
            packagesParam.split(',').map { it.trim() }.filter { it.isNotBlank() }.toSet()
        }

        val packagePids = getPidsByPackage(am!!, packages)
        // When nothing matches, the results carry null rather than an empty list.
        val packageStats = if (packagePids.isNotEmpty()) {
            getPackageMemoryStats(am, packagePids)
                .sortedWith { a, b -> comparePss(a, b) }
                .take(limit)
        } else null

        return CommandProcessor.ProcessResult(
            ReturnCode.OK,
            GetMemoryStatsCommand.Results(packageStats)
        )
    }
}
