/*
 * Supplies the current time through an interface. DEFAULT's holder hands out one shared Clock
 * whose now() creates a fresh Date on each call.
 */
package app.util.date;

import java.util.Date;

@SuppressWarnings("ALL")
public interface Clock {

	ClockHolder DEFAULT = ClockHolder.INSTANCE;

	Date now();

	final class ClockHolder {

		static final ClockHolder INSTANCE = new ClockHolder();
		private static final Clock clock = () -> currentDate();

		private ClockHolder() {
		}

		private static final Date currentDate() {
			return new Date();
		}

		public final Clock getClock() {
			return clock;
		}
	}
}
