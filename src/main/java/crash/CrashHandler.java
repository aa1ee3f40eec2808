/*
 * Handles uncaught exceptions in four steps. It logs the error, then records an APP_CRASH event
 * carrying the encoded stack trace. Next it offers the error to each registered CrashListener. It
 * kills the process only when no listener returns true.
 */
package crash;

import android.util.Log;

import app.logging.EventLog;
import app.services.ProcessKiller;

import androidx.collection.ArraySet;

import com.valsaro.pr.adapt.utils.Strings;

import java.util.Collections;
import java.util.Set;

import logging.Logger;

/**
 * {@link java.lang.Thread.UncaughtExceptionHandler} implementation
 * <p>
 * Handles uncaught exceptions, propagating them to listeners and stopping the process
 * if none of the listeners handled the crash
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = logging.Logger.tag("CrashHandler");

	private final ProcessKiller processKiller;
	/**
	 * A synchronized set, so adding listeners is thread-safe. Because it is a set, re-adding an
	 * equal listener has no effect.
	 */
	private final Set<CrashListener> listeners = Collections.synchronizedSet(new ArraySet<>());

	CrashHandler(final ProcessKiller processKiller) {
		this.processKiller = processKiller;
	}

	private String stackTraceOf(Throwable throwable) {
		// zipAndEncode receives the stack trace text and a fallback message for when encoding
		// fails.
		return Strings.zipAndEncode(Log.getStackTraceString(throwable), "Exception encoding error");
	}

	/**
	 * Add crash listener
	 */
	public void addListener(CrashListener listener) {
		listeners.add(listener);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		logging.Logger.error(TAG, "App crashed", e);
		EventLog.log("APP_CRASH", stackTraceOf(e));
		boolean handled = false;

		// handle runs before the OR, so every listener sees the crash even after an earlier one
		// has handled it.
		for (CrashListener wrapper : this.listeners) {
			boolean caught = wrapper.handle(e);
			handled = handled || caught;
		}

		// Example: two listeners returning false and true make handled true, so the process keeps
		// running.
		if (!handled) {
			Logger.info(TAG, "Stopping app process");
			processKiller.killProcess();
		}
	}

}
