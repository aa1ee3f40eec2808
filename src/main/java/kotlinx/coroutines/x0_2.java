/*
 * Wraps the Future in an l_2 and registers it on the continuation through f.
 */
package kotlinx.coroutines;

import java.util.concurrent.Future;

final class x0_2 {
    public static final void a(o_2<?> continuation, Future<?> future) {
        continuation.f(new l_2(future));
    }
}
