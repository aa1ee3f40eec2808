/*
 * Wraps an RxJava PublishSubject so callers can emit values and subscribe. Subscribers see only
 * values emitted after they subscribe, and emit checks each value for null before passing it on.
 */
package subject;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import util.NullChecks;

public class SubjectRelay<T> {

    private final PublishSubject<T> subject = PublishSubject.create();

    private SubjectRelay() { }

    public static <T> SubjectRelay<T> create() {
        return new SubjectRelay<>();
    }

    public Observable<T> asObservable() {
        return subject;
    }

    public void emit(T value) {
        subject.onNext(NullChecks.checkNotNull(value));
    }
}
