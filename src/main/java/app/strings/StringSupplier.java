/*
 * Supplies a string asynchronously, resuming the given Kotlin coroutine continuation.
 */
package app.strings;

import kotlin.coroutines.Continuation;

public interface StringSupplier {
    Object loadString(Continuation<? super String> continuation);
}
