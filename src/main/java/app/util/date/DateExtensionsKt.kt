/*
 * The formatting helpers use the calling thread's ProcessingScheduler from DateFormatters. plus
 * and minus shift by a Duration truncated to whole milliseconds, so 1.5 ms moves the time by 1 ms.
 */
package app.util.date

import java.util.Date
import kotlin.time.Duration

fun Date.formatDateTime(): String = DateFormatters.formatters.get()!!.getDateTimeFormat().format(this)

fun Date.formatDate(): String = DateFormatters.formatters.get()!!.getDateFormat().format(this)

fun Date.formatTime(): String = DateFormatters.formatters.get()!!.getTimeFormat().format(this)

fun Date.minus(duration: Duration): Date = Date(this.time - duration.inWholeMilliseconds)

infix fun Date.plus(duration: Duration): Date = Date(this.time + duration.inWholeMilliseconds)

fun dateFromMillis(millis: Long): Date = Date(millis)
