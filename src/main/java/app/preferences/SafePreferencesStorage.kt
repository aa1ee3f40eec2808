/*
 * Wraps a PreferenceStore so that reads and edits log their Exceptions instead of throwing. Every
 * wrapped call goes through executeLogged, which turns a failure into a logged message and a null.
 * The reader and editor wrappers are built lazily once and shared by every reader() and editor()
 * call. A failed edit reports false, while contains passes straight to the delegate unguarded.
 */
package app.preferences

import app.prefs.PreferenceEditor
import app.prefs.PreferenceReader
import app.prefs.PreferenceStore
import logging.Logger

internal class SafePreferencesStorage(
    private val delegate: PreferenceStore
) : PreferenceStore {

    /**
     * delegate.reader() and delegate.editor() are each requested only on first use of the matching
     * wrapper.
     */
    private val loggingReader by lazy { createReader() }
    private val loggingWriter by lazy { createWriter() }

    override fun reader(): PreferenceReader = loggingReader

    override fun editor(): PreferenceEditor = loggingWriter

    override fun contains(key: String) = delegate.contains(key)

    /**
     * Only Exception is caught, so Errors still propagate; a block that legitimately returns null
     * looks the same as a logged failure.
     */
    fun <T> executeLogged(block: () -> T, errorMessage: (Exception) -> String): T? =
        try {
            block()
        } catch (e: Exception) {
            Logger.error(TAG, errorMessage(e))
            null
        }

    private fun createReader() =
        ErrorLoggingReader(delegate.reader())

    private fun createWriter() =
        ErrorLoggingWriter(delegate.editor())

    private inner class ErrorLoggingReader(
        private val delegate: PreferenceReader
    ) : PreferenceReader {

        override fun <T> read(key: String, clazz: Class<T>) =
            executeLogged({ delegate.read(key, clazz) }) { "Value '%s' %s error, reason=%s".format(key, "reading", it)}
    }

    private inner class ErrorLoggingWriter(
        private val delegate: PreferenceEditor
    ) : PreferenceEditor {

        /**
         * A caught failure makes executeLogged return null, which this edit reports as false.
         */
        override fun <T> writeValue(key: String, value: T, commit: Boolean) =
            executeLogged({ delegate.writeValue(key, value, commit) }) { "Value '%s' %s error, reason=%s".format(key, "writing", it) } ?: false

        override fun remove(key: String, commit: Boolean) =
            executeLogged({ delegate.remove(key, commit) }) { "Value '%s' %s error, reason=%s".format(key, "removing", it) } ?: false

        override fun clearAll(commit: Boolean) =
            executeLogged({ delegate.clearAll(commit) }) { "Values removing error, reason=$it" } ?: false
    }

    companion object {
        private val TAG = Logger.tag("PreferencesStorage")
    }
}
