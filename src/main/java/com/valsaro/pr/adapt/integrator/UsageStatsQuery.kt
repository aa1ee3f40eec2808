/*
 * Wraps a UsageStatsManagerBase so callers can read its permission state and fetch usage
 * aggregated per package between two times.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.android.app.usage.UsageStatsManagerException
import javax.inject.Inject
import app.usage.UsageStats2
import app.usage.UsageStatsManagerBase

class UsageStatsQuery @Inject constructor(
  private val usageStatsManager: UsageStatsManagerBase
) {
  /**
   * Reads through to the manager's permissionState on every access; nothing is cached.
   */
  val usageStatsCount: Int get() {
    return usageStatsManager.permissionState
  }

  @Throws(UsageStatsManagerException::class)
  fun queryUsageStats(startTime: Long, endTime: Long): Map<String, UsageStats2> {
    val usageForPackages = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime)
    // The manager's query already keeps the recently used packages and converts them.
    return usageForPackages
  }
}
