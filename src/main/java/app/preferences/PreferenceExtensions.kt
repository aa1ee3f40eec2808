/*
 * Reads a preference once and clears it whether or not the read worked; a failed read is logged
 * and gives null.
 */
package app.preferences

import app.prefs.Preference
import logging.Logger

private const val TAG = "Preferences"

fun <T> Preference<T>.readAndClear(): T? =
    try {
        value
    } catch (e: Exception) {
        Logger.error(TAG, "Failed to read $this preference, reason=$e")
        null
    } finally {
        clear()
    }
