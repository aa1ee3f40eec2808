/*
 * Builds a mutable HashSet from a varargs list of elements.
 */
package app.util.collect;

import java.util.Collections;
import java.util.HashSet;

import app.text.Preconditions;

public class SetUtils {

    /**
     * Makes a new HashSet instance.
     */
    @SafeVarargs
    public static <E> java.util.HashSet<E> newHashSet(E... elements) {
        Preconditions.checkNotNullMessage(elements, "elements must not be null");
        java.util.HashSet<E> set = new java.util.HashSet<E>();
        // Duplicate elements collapse to one entry, and an empty argument list yields an empty
        // set.
        Collections.addAll(set, elements);
        return set;
    }

}
