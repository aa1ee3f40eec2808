package app.util.collect;

public final class ArrayUtils {

    /**
     * Returns <b>true</b> if the array is null or empty.
     */
    public static <T> boolean isEmpty(T[] array) {
        // The null check runs first, so length is never read on a null array; both null and
        // zero-length return true.
        return (array == null) || (array.length == 0);
    }

}
