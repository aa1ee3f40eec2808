/*
 * Builds y_2 instances and settles an x_2 from a result object.
 */
package kotlinx.coroutines;

import kotlin.Result;

public final class z_2 {

    public static final <T> x_2<T> a(t0_2 parent) {
        return new y_2<>(parent);
    }

    public static x_2 b(t0_2 parent, int i, Object obj) {
        if ((i & 1) != 0) {
            parent = null;
        }
        return a(parent);
    }

    public static final <T> boolean c(x_2<T> deferred, Object obj) {
        // When Result.c returns null, obj itself is cast to T and passed to f0; otherwise the
        // returned Throwable is passed to d0.
        Throwable exception = Result.c(obj);
        return exception == null ? deferred.f0((T) obj) : deferred.d0(exception);
    }
}
