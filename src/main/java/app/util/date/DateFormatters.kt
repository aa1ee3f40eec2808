/*
 * Supplies a ProcessingScheduler per thread for formatting and parsing dates, plus current-time
 * readings. ThreadLocal.initialValue creates each thread's instance on its first get, so threads
 * do not share one.
 */
package app.util.date

import java.util.Date

@Suppress("unused")
object DateFormatters {

    val formatters = object : ThreadLocal<ProcessingScheduler>() {

        override fun initialValue(): ProcessingScheduler {
            return ProcessingScheduler()
        }
    }

    /**
     * now, nowMillis, currentDate and utcDate all read this clock, so they share one time source.
     */
    private var clock = Clock.DEFAULT.clock

    @JvmStatic
    fun now(): Date = Date(clock.now().time)

    @JvmStatic
    fun currentDate(): Date = now()

    @JvmStatic
    fun nowMillis(): Long = clock.now().time

    /**
     * The current time; a Date is UTC-based milliseconds whatever the zone.
     */
    @JvmStatic
    fun utcDate(): Date = now()

    @JvmStatic
    fun parseDateTime(dateString: String): Date = formatters.get()!!.getDateTimeFormat().parse(dateString)

    @JvmStatic
    fun parseDate(dateString: String): Date = formatters.get()!!.getDateFormat().parse(dateString)

}
