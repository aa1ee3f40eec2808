// Stands in for kotlin.collections.SetsKt under its shrunk name o1.e_2 (a = setOf).
package o1;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class e_2 {
    private e_2() {
    }

    @SafeVarargs
    public static <T> Set<T> a(T... elements) {
        return SetsKt.setOf(elements);
    }
}
