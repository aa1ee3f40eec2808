package crash;

/**
 * Receives uncaught errors; returning true marks the crash as handled.
 */
public interface CrashListener {

	/**
	 * Handle crash
	 *
	 * @param error Error caught
	 */
	boolean handle(Throwable error);
}
