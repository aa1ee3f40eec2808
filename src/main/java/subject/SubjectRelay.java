package subject;

import io.reactivex.subjects.PublishSubject;

import reactive.InstructionStream;

import util.NullChecks;

public class SubjectRelay<T> {

    /**
     * Every emitted value goes to all current subscribers; a subscriber gets no value emitted
     * before it subscribed.
     */
    private final PublishSubject<T> subject = PublishSubject.w0();

    private SubjectRelay() { }

    public static <T> SubjectRelay<T> create() {
        return new SubjectRelay<>();
    }

    public InstructionStream<T> asObservable() {
        return subject;
    }

    /**
     * Null values are rejected before reaching the subject.
     */
    public void emit(T value) {
        subject.c(NullChecks.checkNotNull(value));
    }
}
