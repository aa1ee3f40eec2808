/*
 * Converts a count between kotlin.time DurationUnit values through each unit's TimeUnit, which
 * truncates toward zero and saturates on overflow; the suppression allows reaching the internal
 * timeUnit property.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.format

import kotlin.time.DurationUnit

internal fun convertDuration(sourceDuration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.timeUnit.convert(sourceDuration, sourceUnit.timeUnit)

internal fun convertDurationValue(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
