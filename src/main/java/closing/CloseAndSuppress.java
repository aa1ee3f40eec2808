/*
 * Closes a possibly null resource. With no primary exception, close failures propagate. Otherwise
 * they are attached to the primary as suppressed exceptions.
 */
package closing;

import kotlin.ExceptionsKt;

@SuppressWarnings("unused")
public final class CloseAndSuppress {

	public static final void closeAndSuppress(AutoCloseable closeable, Throwable primaryException) throws Exception {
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
	}

}
