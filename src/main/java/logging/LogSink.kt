package logging

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A destination for the lines of Logger, added with Logger.addWriter.
 */
abstract class LogSink {

    /**
     * Takes one line at [level] (an android.util.Log priority) from [tag]. By default it is
     * written as text, "MM-dd HH:mm:ss.SSS L/tag: message", L being the level's letter.
     */
    open fun write(level: Int, tag: String, message: String) {
        write("${time.get()!!.format(Date())} ${letter(level)}/$tag: $message")
    }

    abstract fun write(line: String)

    private companion object {
        // SimpleDateFormat is not thread-safe, so each thread gets its own formatter.
        val time = object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue() = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
        }

        // Levels other than these five, ASSERT included, print as 'A'.
        fun letter(level: Int): Char = when (level) {
            Log.VERBOSE -> 'V'
            Log.DEBUG -> 'D'
            Log.INFO -> 'I'
            Log.WARN -> 'W'
            Log.ERROR -> 'E'
            else -> 'A'
        }
    }
}
