/*
 * Answers a storage level query by reading free and total bytes of the data partition and, when
 * the app may read external storage, summing those of every external path that StatFs can open.
 * All values are divided by the requested unit and rounded to three decimal places. execute
 * resolves the multiplier first, because both level readers divide by it, then adds the external
 * levels to the data levels for overall totals. External fields stay null when permission is
 * missing or no path gives usable stats.
 */
package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetStorageLevelCommand
import logging.Logger
import app.android.permission.hasAccess
import app.storage.ExternalStorageFinder
import kotlin.math.pow

/**
 * Returns free and total storage size.
 */
internal class GetStorageLevelCommandProcessor(
    private val context: Context,
    private val partitionManager: ExternalStorageFinder,
) : CommandProcessor<GetStorageLevelCommand> {
    override val commandFactory = ::GetStorageLevelCommand

    /**
     * Maps the unit name, ignoring case, to bytes per unit; no unit means bytes and any other name
     * throws, e.g. "MB" gives 1048576.0, so 3145728 bytes become 3.0.
     */
    private fun getUnitMultiplier(unit: String?) = when (unit?.lowercase()) {
        null -> 1.0
        "b" -> 1.0
        "kb" -> 1024.0
        "mb" -> 1024.0 * 1024.0
        "gb" -> 1024.0 * 1024.0 * 1024.0
        else -> throw IllegalArgumentException("Invalid unit parameter $unit")
    }

    /**
     * Free and total space, already divided by the unit multiplier.
     */
    private data class Levels(val free: Double, val total: Double)

    /**
     * Returns null without read permission, or when no path survives the steps below, since
     * reduceRightOrNull on an empty list yields null.
     */
    private fun getExternalLevels(multiplier: Double): Levels? {
        return if (context.hasAccess(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val storagePaths = partitionManager.getStoragePaths()
            storagePaths.forEach {
                Logger.log(TAG,"External path=$it")
            }
            storagePaths.mapNotNull {
                // A path StatFs cannot open is dropped instead of failing the whole command.
                try {
                    StatFs(it)
                }
                catch (t: Throwable) {
                    null
                }
            }.filter {
                // Volumes reporting zero free or zero total bytes are left out of the sum.
                it.freeBytes > 0L && it.totalBytes > 0
            }.map {
                Levels(
                    free = it.freeBytes / multiplier,
                    total = it.totalBytes / multiplier,
                )
            }.reduceRightOrNull { levels, acc ->
                acc.copy(
                    free = levels.free + acc.free,
                    total = levels.total + acc.total,
                )
            }
        } else null
    }


    /**
     * The data partition is always read, and a StatFs failure here is not caught, so it leaves
     * execute.
     */
    private fun getDataLevels(multiplier: Double): Levels {
        val dataDiskSize =
            StatFs(Environment.getDataDirectory().absolutePath)
        return Levels(free = dataDiskSize.freeBytes / multiplier, total = dataDiskSize.totalBytes / multiplier)
    }

    /**
     * Math.rint rounds half to even at the scale given: with precision 1000.0, 1.23456 becomes
     * rint(1234.56) = 1235.0, then 1.235.
     */
    private fun roundTo(value: Double, precision: Double) =
        Math.rint(value * precision) / precision

    override suspend fun execute(
        command: GetStorageLevelCommand,
        commandContext: CommandContext,
    ): CommandProcessor.ProcessResult {
        // Resolved before any StatFs read, so an unknown unit throws before storage is touched.
        val multiplier = getUnitMultiplier(command.unit)
        // 10^3 = 1000.0, so every reported value keeps three decimal places.
        val precision = 10.0.pow(
            3.0,
        )

        val dataLevels = getDataLevels(multiplier)
        val externalLevels = getExternalLevels(multiplier)

        // Overall totals count external space as zero when there are no external levels.
        val free = dataLevels.free + (externalLevels?.free ?:0.0)
        val total = dataLevels.total + (externalLevels?.total ?:0.0)

        // Values are passed by position: overall free and total, then data free and total, then
        // external free and total.
        val results = GetStorageLevelCommand.Results(
            roundTo(
                free,
                precision,
            ),
            roundTo(
                total,
                precision,
            ),
            roundTo(
                dataLevels.free,
                precision,
            ),
            roundTo(
                dataLevels.total,
                precision,
            ),
            roundTo(
                externalLevels?.free ?: 0.0,
                precision,
            ).takeIf {
                // External values become null rather than 0.0 when getExternalLevels returned
                // null.
                externalLevels != null
            },
            roundTo(
                externalLevels?.total ?: 0.0,
                precision,
            ).takeIf {
                externalLevels != null
            },
        )

        return ProcessResult(ReturnCode.OK, results)
    }

    companion object {
        private val TAG = Logger.tag("GetStorageLevelCommandProcessor")
    }
}
