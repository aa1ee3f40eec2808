/*
 * Builds Duration values in the packed one-bit-tagged form set out at encodeDuration.
 * toDurationLong stores nanoseconds when the value fits the nanosecond range, and otherwise stores
 * milliseconds clamped to a fixed bound. toDurationInt takes the nanosecond path directly for
 * seconds and finer units.
 */
package app.format

import kotlin.time.DurationUnit

internal fun durationOf(normalValue: Long, unitDiscriminator: Int): Duration =
    encodeDuration(normalValue, unitDiscriminator)

internal fun durationOfMillis(normalMillis: Long) =
    encodeMillis(normalMillis)

internal fun nanosFromMillis(millis: Long): Long =
    millisToNanos(millis)

// The raw value is shifted left by one; the low bit marks the unit (0 = nanoseconds, 1 = milliseconds).
private fun encodeDuration(normalValue: Long, unitDiscriminator: Int): Duration =
    Duration((normalValue shl 1) + unitDiscriminator)

/**
 * Sets the millisecond tag. For example, 250 ms becomes raw 501.
 */
private fun encodeMillis(normalMillis: Long): Duration =
    Duration((normalMillis shl 1) + 1)

/**
 * Leaves the low bit clear to tag nanoseconds. For example, 7 ns becomes raw 14.
 */
private fun durationOfNanos(normalNanos: Long): Duration =
    Duration(normalNanos shl 1)

private fun millisToNanos(millis: Long): Long =
    millis * 1000000

internal fun Int.toDurationInt(unit: DurationUnit): Duration {
    // An Int in seconds or a finer unit always fits. Int.MAX_VALUE seconds is about 2.1e18 ns,
    // which is still within Long after the shift. Coarser units go through the Long range check.
    return if (unit <= DurationUnit.SECONDS)
        durationOfNanos(convertDurationValue(this.toLong(), unit, DurationUnit.NANOSECONDS))
    else this.toLong().toDurationLong(unit)
}

internal fun Long.toDurationLong(unit: DurationUnit): Duration {
    // The nanosecond ceiling expressed in the caller's unit. For MILLISECONDS it truncates to
    // 4611686018426.
    val maxNsInUnit = convertDurationValue(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    return if (this in (-maxNsInUnit)..maxNsInUnit) {
        // For example, 5 ms converts to 5,000,000 ns and is stored as raw 10,000,000.
        durationOfNanos(convertDurationValue(this, unit, DurationUnit.NANOSECONDS))
    } else {
        // Out-of-range values drop to millisecond precision. A huge DAYS count can saturate in the
        // conversion and is then clamped, so the shifted raw value cannot overflow.
        encodeMillis(convertDuration(this, unit, DurationUnit.MILLISECONDS).coerceIn(-4611686018427387903L, 4611686018427387903L))
    }
}
