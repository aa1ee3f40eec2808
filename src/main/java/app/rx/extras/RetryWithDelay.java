/*
 * Turns a stream of errors into a stream of retry signals. Each error is paired with its attempt
 * number, and a per-attempt function either returns a delay Flowable or fails. retryWithDelay adds
 * a retry predicate, a delay strategy and a warning log on top of retryOnError.
 */
package app.rx.extras;

import org.reactivestreams.Publisher;
import app.text.RxHelpers;
import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import java.util.concurrent.TimeUnit;
import logging.Logger;

public class RetryWithDelay extends RxHelpers {

    private static final String TAG = Logger.createTag("Flowables");

    private static BiFunction<Throwable, Integer, Flowable<Long>> withRetryLimit(int maxRetries, BiFunction<Throwable, Integer, Flowable<Long>> fail) {
        return (error, retryCount) -> {
            // Example with maxRetries 3: counts 0, 1 and 2 go to fail, while count 3 re-emits the
            // error; the range in retryOnError produces exactly these counts.
            if (retryCount >= maxRetries) {
                return Flowable.error(error);
            } else {
                return fail.apply(error, retryCount);
            }
        };
    }

    private static Publisher toCompletable(Flowable rxCompletable) throws Exception {
        return rxCompletable;
    }

    private static Flowable retryOrFail(Function<Throwable, Boolean> shouldRetry, Function<Integer, Long> delayStrategy, int maxRetries, Throwable error, Integer retryCount) throws Exception {
        // A rejected error fails at once, whatever attempts remain; an accepted one waits
        // delayStrategy(retryCount) milliseconds and is logged as, for example, retrying(0/3) on
        // the first try.
        if (shouldRetry.apply(error)) {
            long retryDelay = delayStrategy.apply(retryCount);
            Logger.warn(TAG, "Operation failed: ", error, ", retrying(", retryCount, "/", maxRetries, ") in ", retryDelay, "ms");
            return Flowable.timer(retryDelay, TimeUnit.MILLISECONDS);
        } else {
            return Flowable.error(error);
        }
    }

    public static Flowable<Long> retryOnError(Flowable<Throwable> flowable, int maxRetries, BiFunction<Throwable, Integer, Flowable<Long>> fail) {
        // zipWith stops after maxRetries + 1 pairs, so the range bounds how many errors are
        // handled; flatMap merges the Flowable chosen for each pair.
        return flowable.zipWith(Flowable.range(0, maxRetries + 1), withRetryLimit(maxRetries, fail))
                .flatMap(RetryWithDelay::toCompletable);
    }

    public static Flowable<Long> retryWithDelay(Flowable<Throwable> flowable, final int maxRetries, final Function<Integer, Long> delayStrategy, final Function<Throwable, Boolean> shouldRetry) {
        return retryOnError(
                flowable,
                maxRetries,
                (error, retryCount) -> retryOrFail(shouldRetry, delayStrategy, maxRetries, error, retryCount)
        );
    }

}
