/*
 * Public static entry points that forward each call unchanged to y0_2, or to x0_2 for e. The
 * methods taking an extra int and Object pass both through, so y0_2 can apply its bit-0 rule.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

public final class w0_2 {

    public static final A_2 a(t0_2 parent) {
        return y0_2.a(parent);
    }

    /**
     * If bit 0 of i is set, y0_2.b drops parent, so the job it builds has no parent.
     */
    public static A_2 b(t0_2 parent, int i, Object obj) {
        return y0_2.b(parent, i, obj);
    }

    public static final void c(CoroutineContext context, CancellationException cause) {
        y0_2.c(context, cause);
    }

    public static void d(CoroutineContext context, CancellationException cause, int i, Object obj) {
        y0_2.d(context, cause, i, obj);
    }

    public static final void e(o_2<?> continuation, Future<?> future) {
        x0_2.a(continuation, future);
    }

    public static final a0_2 f(t0_2 job, a0_2 child) {
        return y0_2.e(job, child);
    }

    public static final void g(CoroutineContext context) {
        y0_2.f(context);
    }

    /**
     * Throws through y0_2.g when job is no longer active, and returns normally otherwise.
     */
    public static final void h(t0_2 job) {
        y0_2.g(job);
    }

    public static final t0_2 i(CoroutineContext context) {
        return y0_2.h(context);
    }
}
