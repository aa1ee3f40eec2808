/*
 * Builds RxJava Single values that first run a given completable and then succeed with a value or
 * fail with an error.
 */
package app.rx.extras;

import app.text.RxHelpers;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;

/**
 * Helpful methods for constructing RxSingle meaningfully
 */
public final class SingleSources extends RxHelpers {

    /**
     * If the completable errors, that error replaces value; nothing is subscribed until the Single
     * is.
     */
    public static <R> Single<R> deferJust(R value, CompletableSource completableDeferred) {
        return Completable.defer(() -> unwrapCallable(completableDeferred)).andThen(Single.just(value));
    }

    /**
     * Emits error only after the completable completes; an error from the completable takes its
     * place.
     */
    public static <R> Single<R> deferError(Throwable error, CompletableSource completableDeferred) {
        return Completable.defer(() -> unwrapCallable2(completableDeferred)).andThen(Single.error(error));
    }

    private static CompletableSource unwrapCallable(CompletableSource completableDeferred) throws Exception {
        return completableDeferred;
    }

    private static CompletableSource unwrapCallable2(CompletableSource completableDeferred) throws Exception {
        return completableDeferred;
    }

}
