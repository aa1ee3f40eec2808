package util;

import dagger.internal.Preconditions;

/**
 * The null check the session holder applies to its arguments; Dagger's runtime does the check.
 */
public final class NullChecks {
    private NullChecks() {
    }

    /**
     * Throws NullPointerException on null. Otherwise it returns the reference, so the check fits
     * inline.
     */
    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
