package app.util;

import io.reactivex.functions.BiPredicate;

/**
 * Common preconditions and simple helper functions.
 */
public final class Preconditions {

    /**
     * Compares two {@code int} values.
     *
     * @param x the first value
     * @param y the second value
     * @return -1 if {@code x < y}; 0 if {@code x == y}; 1 if {@code x > y}.
     */
    public static int compareInts(final int x, final int y) {
        // Returns only -1, 0 or 1, unlike subtraction, which can overflow. For example, MIN_VALUE
        // - 1 would wrap to a positive number.
        return x < y ? -1 : x > y ? 1 : 0;
    }

    /**
     * Compares two {@code long} values.
     *
     * @param x the first value
     * @param y the second value
     * @return -1 if {@code x < y}; 0 if {@code x == y}; 1 if {@code x > y}.
     */
    public static int compareLongs(final long x, final long y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    /**
     * Checks if the object is either same as, or both, not {@code null} and equals the other.
     *
     * @param a the first object
     * @param b the second object
     * @return { @code true} if the objects equal
     */
    public static boolean equalsObjects(final Object a, final Object b) {
        // Two nulls count as equal. A null first argument with a non-null second is false, and
        // equals() is never called on null.
        return a == b || (a != null && a.equals(b));
    }

    // ----------------------------------------------------------------------------------------------------
    //   - PREDICATES ----------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    /**
     * Returns a predicate that tests two objects for equality.
     */
    public static <T> BiPredicate<T, T> equalsPredicate() {
        // The unchecked cast is harmless because the shared predicate accepts any Object pair.
        return (BiPredicate<T, T>) equalsInstance;
    }


    // ----------------------------------------------------------------------------------------------------
    //   - NOT-NULL CHECKS -----------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------

    /**
     * Checks if the value passed in is not {@code null}, or throws a {@code NullPointerException}.
     *
     * @param val a non-{@code null} value.
     * @param <T> the object parametric type
     * @return the non-{@code null} value.
     * @throws NullPointerException if the value passed in is {@code null}.
     */
    public static <T> T requireNonNull(final T val, String message) {
        if (val == null) {
            // The message may be null, in which case the exception carries no message.
            throw new NullPointerException(message);
        }
        return val;
    }

    // ----------------------------------------------------------------------------------------------------
    //   - POSITIVE CHECKS -----------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------

    public static int checkPositive(final int n, final String nName) {
        // Zero is rejected as well. For example, checkPositive(0, "count") throws "count > 0
        // required but it was 0".
        if (n <= 0) {
            throw new IllegalArgumentException(
              nName + " > 0 required but it was " + n);
        }
       return n;
    }

    /**
     * One stateless instance is shared by every equalsPredicate() caller.
     */
    static final BiPredicate<Object, Object> equalsInstance = new EqualsPredicate();

    static final class EqualsPredicate implements BiPredicate<Object, Object> {
        @Override public boolean test(final Object t1, final Object t2) {
            return equalsObjects(t1, t2);
        }

    }

}
