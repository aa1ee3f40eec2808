/*
 * Static helpers over t0_2 jobs. They create a v0_2, or look up the job stored in a
 * CoroutineContext under the key t0_2.h and act on it. c and f do nothing when the context holds
 * no job, while h throws IllegalStateException in that case.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

final class y0_2 {

    public static final A_2 a(t0_2 parent) {
        return new v0_2(parent);
    }

    public static A_2 b(t0_2 parent, int i, Object obj) {
        // Bit 0 of i forces parent to null, so b(p, 1, x) builds a job with no parent whatever p
        // was; w0_2.a then reaches a() here.
        if ((i & 1) != 0) {
            parent = null;
        }
        return w0_2.a(parent);
    }

    public static final void c(CoroutineContext context, CancellationException cause) {
        t0_2 job = context.b(t0_2.h);
        if (job != null) {
            job.e(cause);
        }
    }

    public static void d(CoroutineContext context, CancellationException cause, int i, Object obj) {
        // Same bit-0 rule: d(ctx, cause, 1, x) calls c with a null cause.
        if ((i & 1) != 0) {
            cause = null;
        }
        w0_2.c(context, cause);
    }

    public static final a0_2 e(t0_2 job, a0_2 child) {
        // Wraps child in a c0_2 before handing it to job.m0, and returns whatever m0 returns.
        return job.m0(new c0_2(child));
    }

    public static final void f(CoroutineContext context) {
        t0_2 job = context.b(t0_2.h);
        if (job != null) {
            w0_2.h(job);
        }
    }

    public static final void g(t0_2 job) {
        // When the job is not active this throws the exception that job.z() produces instead of
        // returning.
        if (!job.isActive()) {
            throw job.z();
        }
    }

    public static final t0_2 h(CoroutineContext context) {
        t0_2 job = context.b(t0_2.h);
        if (job != null) {
            return job;
        }
        throw new IllegalStateException(("Current context doesn't contain Job in it: " + context).toString());
    }
}
