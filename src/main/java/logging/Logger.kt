package logging

import android.util.Log
import root.LogcatWriter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's log. A line is a tag and message parts joined as text; a Throwable given as the last
 * part is not joined but follows the text as its stack trace. Each line goes at its level (an
 * android.util.Log priority) to every writer added with addWriter. Until LogManager sets the
 * writers up (reset, then addWriter), a LogcatWriter takes every line.
 */
object Logger {

    /**
     * Lines logged before LogManager runs still reach logcat through this default writer; reset
     * drops it. The copy-on-write list lets writers be added while other threads are logging.
     */
    private val writers = CopyOnWriteArrayList<LogSink>(listOf(LogcatWriter(Log.VERBOSE)))

    /**
     * Volatile, so a master tag set on one thread is seen by writers running on other threads.
     */
    @Volatile
    private var master: String? = null

    // Tags: the lines of a class carry the name it gives.

    @JvmStatic
    fun tag(name: String): String = name

    /**
     * Every tag helper returns the name unchanged.
     */
    @JvmStatic
    fun createTag(name: String): String = tag(name)

    @JvmStatic
    fun tagFor(name: String): String = tag(name)

    @JvmStatic
    fun forTag(name: String): String = tag(name)

    @JvmStatic
    fun makeTag(name: String): String = tag(name)

    @JvmStatic
    fun create(name: String): String = tag(name)

    /**
     * A call of i with a single String picks this overload over the vararg one. It returns the
     * name and logs nothing.
     */
    @JvmStatic
    fun i(name: String): String = tag(name)

    @JvmStatic
    fun String.logTag(): String = tag(this)

    // Levels.

    @JvmStatic
    fun v(tag: String, vararg message: Any?) = println(Log.VERBOSE, tag, message)

    @JvmStatic
    fun t(tag: String, vararg message: Any?) = println(Log.VERBOSE, tag, message)

    @JvmStatic
    fun verbose(tag: String, vararg message: Any?) = println(Log.VERBOSE, tag, message)

    @JvmStatic
    fun trace(tag: String, vararg message: Any?) = println(Log.VERBOSE, tag, message)

    @JvmStatic
    fun d(tag: String, vararg message: Any?) = println(Log.DEBUG, tag, message)

    @JvmStatic
    fun debug(tag: String, vararg message: Any?) = println(Log.DEBUG, tag, message)

    @JvmStatic
    fun logValue(tag: String, vararg message: Any?) = println(Log.DEBUG, tag, message)

    @JvmStatic
    fun i(tag: String, vararg message: Any?) = println(Log.INFO, tag, message)

    @JvmStatic
    fun info(tag: String, vararg message: Any?) = println(Log.INFO, tag, message)

    @JvmStatic
    fun notice(tag: String, vararg message: Any?) = println(Log.INFO, tag, message)

    @JvmStatic
    fun log(tag: String, vararg message: Any?) = println(Log.INFO, tag, message)

    /**
     * With a lone Throwable as the message, the text is empty, so only its stack trace is written.
     */
    @JvmStatic
    fun log(tag: String, message: Any?) = println(Log.INFO, tag, arrayOf(message))

    @JvmStatic
    fun w(tag: String, vararg message: Any?) = println(Log.WARN, tag, message)

    @JvmStatic
    fun warn(tag: String, vararg message: Any?) = println(Log.WARN, tag, message)

    @JvmStatic
    fun warning(tag: String, vararg message: Any?) = println(Log.WARN, tag, message)

    @JvmStatic
    fun logWarn(tag: String, vararg message: Any?) = println(Log.WARN, tag, message)

    @JvmStatic
    fun e(tag: String, vararg message: Any?) = println(Log.ERROR, tag, message)

    @JvmStatic
    fun error(tag: String, vararg message: Any?) = println(Log.ERROR, tag, message)

    @JvmStatic
    fun severe(tag: String, vararg message: Any?) = println(Log.ERROR, tag, message)

    @JvmStatic
    fun logError(tag: String, vararg message: Any?) = println(Log.ERROR, tag, message)

    @JvmStatic
    fun logException(tag: String, message: String, e: Throwable) = println(Log.ERROR, tag, arrayOf(message, e))

    // Writers.

    @JvmStatic
    fun addWriter(writer: LogSink) {
        writers += writer
    }

    /**
     * Drops every writer and the master tag; lines go nowhere until a writer is added.
     */
    @JvmStatic
    fun reset() {
        writers.clear()
        master = null
    }

    /**
     * Logcat writers without a tag of their own write under this one (see LogcatWriter).
     */
    @JvmStatic
    fun setMasterTag(tag: String) {
        master = tag
    }

    @JvmStatic
    fun getMasterTag(): String? = master

    private fun println(level: Int, tag: String, parts: Array<out Any?>) {
        // Only a Throwable in last place becomes a stack trace. Example: ("a", 1, ex) gives "a1",
        // a newline, then the trace. A Throwable anywhere else is joined as its toString.
        val throwable = parts.lastOrNull() as? Throwable
        val text = parts.take(if (throwable != null) parts.size - 1 else parts.size).joinToString("")
        val message = when {
            throwable == null -> text
            text.isEmpty() -> Log.getStackTraceString(throwable)
            else -> text + "\n" + Log.getStackTraceString(throwable)
        }
        // After reset and before any addWriter, the line goes nowhere.
        writers.forEach { it.write(level, tag, message) }
    }
}
