/*
 * Records exception as suppressed by this throwable through SuppressedErrors.implementation,
 * ignoring any attempt to suppress a throwable into itself.
 */
package util.kotlin

import support.errors.SuppressedErrors

fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        SuppressedErrors.implementation.addSuppressed(this, exception)
    }
}
