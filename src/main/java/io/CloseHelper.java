/*
 * Closes a possibly null Closeable, adding close failures as suppressed exceptions when there is a
 * primary one. Any other throwable is rethrown without a checked declaration.
 */
package io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

@SuppressWarnings("unused")
public final class CloseHelper {

	public static final void closeWithSuppressed(Closeable closeable, Throwable primaryException) {
		try {
			if (closeable == null) return;

			if (primaryException == null) {
				closeable.close();
			} else {
				try {
					closeable.close();
				} catch (Throwable closeEx) {
					ExceptionsKt.addSuppressed(primaryException, closeEx);
				}
			}
		} catch (Throwable thrown) {
			// Rethrows without declaring the checked exception.
			throw sneakyThrow(thrown);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable is thrown unchanged. The RuntimeException
		// return type only lets callers write "throw".
		throw (T) thrown;
	}

}
