/*
 * Keeps one shared RxJava scheduler per kind, created in the static initializer and handed out
 * through accessors that consult RxJavaPlugins on every call. Each Callable returns the INSTANCE
 * of a nested holder class. The JVM builds that scheduler only when the holder is first touched,
 * which happens when RxJavaPlugins invokes the Callable during its init step.
 */
package app.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Static factory methods for returning standard Schedulers
 * <p>
 * {@link #io} Returns a Scheduler intended for IO-bound
 * work.
 * <p>
 * {@link #computation} Returns a Scheduler intended for
 * computational work.
 * <p>
 * {@link #fromExecutor} Converts an {@link Executor} into a new Scheduler instance.
 */
public final class Schedulers {

    static final Scheduler single;
    static final Scheduler computation;
    static final Scheduler io;
    static final Scheduler trampoline;
    static final Scheduler newThread;

    static {
        // With no init hook installed, RxJavaPlugins calls the Callable at once. An installed init
        // hook receives the Callable instead and may return a different scheduler, leaving the
        // holder class unloaded.
        single = RxJavaPlugins.initSingleScheduler(new SingleCallable());
        computation = RxJavaPlugins.initComputationScheduler(new ComputationCallable());
        io = RxJavaPlugins.initIoScheduler(new IoCallable());
        // The trampoline scheduler is taken directly and does not pass through an RxJavaPlugins
        // init hook.
        trampoline = TrampolineScheduler.instance();
        newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());
    }

    public static Scheduler computation() {
        // The stored scheduler goes through onComputationScheduler on each call, so a hook
        // installed after class loading can still swap in another scheduler. io() and single()
        // behave the same way.
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    public static Scheduler fromExecutor(Executor executor) {
        // Every call builds a new scheduler around the executor; it is not cached and no
        // RxJavaPlugins hook is applied to it.
        return new ExecutorScheduler(executor, false);
    }

    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(single);
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler INSTANCE = new NewThreadScheduler();
    }

    static final class SingleHolder {
        static final Scheduler INSTANCE = new SingleScheduler();
    }

    static final class IoHolder {
        static final Scheduler INSTANCE = new IoScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler INSTANCE = new ComputationScheduler();
    }

}
