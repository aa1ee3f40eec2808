/*
 * Handles exceptions that an RxJava stream could not deliver. It unwraps an UndeliverableException
 * to its cause and silently drops IO and interrupt failures. Null-pointer and illegal-state
 * failures go to the current thread's uncaught-exception handler, and any other failure is only
 * logged.
 */
package app.crash;

import io.reactivex.functions.Consumer;

import io.reactivex.exceptions.UndeliverableException;

import java.io.IOException;
import java.util.Objects;

import logging.Logger;

public class UndeliverableHandler implements Consumer<Throwable> {

    private static final String TAG = Logger.makeTag("RxCrashHandler");

    @Override
    public void accept(Throwable exception) throws Exception {
        if (exception instanceof UndeliverableException) {
            // The wrapper is unwrapped once, so the instanceof checks below test the underlying
            // failure rather than the wrapper.
            exception = exception.getCause();
        }
        if (exception instanceof IOException) {
            return;
        }
        if (exception instanceof InterruptedException) {
            return;
        }
        if (exception instanceof NullPointerException) {
            // Objects.requireNonNull throws a NullPointerException if the thread has no handler
            // set.
            Objects.requireNonNull(Thread.currentThread().getUncaughtExceptionHandler())
              .uncaughtException(Thread.currentThread(), exception);
            return;
        }
        if (exception instanceof IllegalStateException) {
            Objects.requireNonNull(Thread.currentThread().getUncaughtExceptionHandler())
              .uncaughtException(Thread.currentThread(), exception);
            return;
        }
        Logger.log(TAG, "Undeliverable exception received, not sure what to do", exception);
    }
}
