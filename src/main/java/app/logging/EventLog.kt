/*
 * Process-wide entry point that forwards events to one replaceable Logger sink. With no sink set,
 * events are dropped and the content reads as an empty string.
 */
package app.logging

object EventLog {

    private var sink: Logger? = null

    /**
     * Synchronized together with log and getContent, so the sink cannot be swapped in the middle
     * of a call.
     */
    @JvmStatic
    @Synchronized
    fun setSink(sink: Logger?) {
        this.sink = sink
    }

    @JvmStatic
    @Synchronized
    fun log(event: String, vararg args: Any?) {
        sink?.log(event, *args)
    }

    @JvmStatic
    @Synchronized
    fun getContent(): String {
        return sink?.getContent() ?: ""
    }

    @JvmStatic
    fun record(event: String, vararg args: Any?) = log(event, *args)

    @JvmStatic
    fun read(): String = getContent()
}
