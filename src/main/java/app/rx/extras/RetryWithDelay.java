package app.rx.extras;

import a4.Publisher;
import app.text.RxHelpers;
import c3.Flowable;
import h3.CommandContext;
import h3.PreloadedApk;
import java.util.concurrent.TimeUnit;
import logging.Logger;

public class RetryWithDelay extends RxHelpers {

    private static final String TAG = Logger.createTag("Flowables");

    /**
     * retryCount counts from 0. With maxRetries 3, counts 0, 1 and 2 go to fail, and count 3
     * re-emits the error, so the stream terminates with it.
     */
    private static CommandContext<Throwable, Integer, Flowable<Long>> withRetryLimit(int maxRetries, CommandContext<Throwable, Integer, Flowable<Long>> fail) {
        return (error, retryCount) -> {
            if (retryCount >= maxRetries) {
                return Flowable.i(error);
            } else {
                return fail.a(error, retryCount);
            }
        };
    }

    private static Publisher toCompletable(Flowable rxCompletable) throws Exception {
        return rxCompletable;
    }

    /**
     * When shouldRetry rejects the error it is passed on at once and no delay is computed;
     * otherwise the delayed timer emission lets the retry go ahead.
     */
    private static Flowable retryOrFail(PreloadedApk<Throwable, Boolean> shouldRetry, PreloadedApk<Integer, Long> delayStrategy, int maxRetries, Throwable error, Integer retryCount) throws Exception {
        if (shouldRetry.apply(error)) {
            long retryDelay = delayStrategy.apply(retryCount);
            // The logged count is zero-based, so the first retry shows as 0 out of maxRetries.
            Logger.warn(TAG, "Operation failed: ", error, ", retrying(", retryCount, "/", maxRetries, ") in ", retryDelay, "ms");
            return Flowable.z(retryDelay, TimeUnit.MILLISECONDS);
        } else {
            return Flowable.i(error);
        }
    }

    public static Flowable<Long> retryOnError(Flowable<Throwable> flowable, int maxRetries, CommandContext<Throwable, Integer, Flowable<Long>> fail) {
        // The range holds maxRetries + 1 values, one more than the retries allowed, so the extra
        // final pairing reaches withRetryLimit and emits the error rather than the range running
        // out silently.
        return flowable.D(Flowable.v(0, maxRetries + 1), withRetryLimit(maxRetries, fail))
                .n(RetryWithDelay::toCompletable);
    }

    public static Flowable<Long> retryWithDelay(Flowable<Throwable> flowable, final int maxRetries, final PreloadedApk<Integer, Long> delayStrategy, final PreloadedApk<Throwable, Boolean> shouldRetry) {
        return retryOnError(
                flowable,
                maxRetries,
                (error, retryCount) -> retryOrFail(shouldRetry, delayStrategy, maxRetries, error, retryCount)
        );
    }

}
