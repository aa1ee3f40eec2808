/*
 * Holds a compile-time false flag and four per-thread DecimalFormat slots; each slot starts empty,
 * so its get() returns null until set.
 */
package app.format;

import java.text.DecimalFormat;

public final class ThreadLocalFormats {

    private static final boolean enabled = false;
    @SuppressWarnings("unchecked")
    private static final ThreadLocal<DecimalFormat>[] formatters = new ThreadLocal[4];

    public static final boolean isEnabled() {
        return enabled;
    }

    static {
        for (int i = 0; i < formatters.length; i++) {
            formatters[i] = new ThreadLocal<DecimalFormat>();
        }
    }
}
