package errors

/**
 * The throwable's stack trace as text, as printStackTrace writes it (causes included).
 */
fun Throwable.stackTraceText(): String = stackTraceToString()
