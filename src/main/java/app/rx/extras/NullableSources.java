/*
 * Small helpers that build RxJava Maybe values, either from a possibly null value or after a
 * completable step.
 */
package app.rx.extras;

import app.text.RxHelpers;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;

public abstract class NullableSources extends RxHelpers {

    /**
     * Subscribes to the completable first and emits value only if it completes; an error from the
     * completable is passed on instead.
     */
    public static <R> Maybe<R> deferJust(R value, CompletableSource completableDeferred) {
        return Completable.defer(() -> unwrapCallable(completableDeferred)).andThen(Maybe.just(value));
    }

    private static CompletableSource unwrapCallable(CompletableSource completableDeferred) throws Exception {
        return completableDeferred;
    }

    public static <T> Maybe<T> justOrEmpty(T value) {
        if (value != null) {
            return Maybe.just(value);
        } else {
            return Maybe.empty();
        }
    }

}
