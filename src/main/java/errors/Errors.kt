package errors

/**
 * Runs [block]; an exception it throws is rethrown wrapped by [factory].
 */
inline fun <T> throwAs(factory: (Throwable) -> Exception, block: () -> T): T =
    try {
        block()
    } catch (e: Exception) {
        // Only Exception is caught; an Error thrown by block passes through unwrapped.
        throw factory(e)
    }
