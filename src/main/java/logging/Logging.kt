package logging

// Shortcuts to the Logger facade.

fun tag(name: String): String = Logger.tag(name)

fun createTag(name: String): String = Logger.createTag(name)

fun tagFor(name: String): String = Logger.tagFor(name)

fun logTag(name: String): String = Logger.tag(name)

/**
 * The spread passes each part on singly. Without it the whole array would be one part, joined as
 * its toString.
 */
fun verbose(tag: String, vararg message: Any?) = Logger.verbose(tag, *message)

fun debug(tag: String, vararg message: Any?) = Logger.debug(tag, *message)

/**
 * logDebug and logInfo log at the same levels as debug and info.
 */
fun logDebug(tag: String, vararg message: Any?) = Logger.debug(tag, *message)

fun info(tag: String, vararg message: Any?) = Logger.info(tag, *message)

fun logInfo(tag: String, vararg message: Any?) = Logger.info(tag, *message)

fun w(tag: String, vararg message: Any?) = Logger.w(tag, *message)

fun warn(tag: String, vararg message: Any?) = Logger.warn(tag, *message)

fun warning(tag: String, vararg message: Any?) = Logger.warning(tag, *message)

fun logWarning(tag: String, vararg message: Any?) = Logger.warn(tag, *message)

fun e(tag: String, vararg message: Any?) = Logger.e(tag, *message)

/**
 * Logs at ERROR, the same level as e.
 */
fun logError(tag: String, vararg message: Any?) = Logger.logError(tag, *message)
