/*
 * Wraps a downstream Subscriber so that signals arriving from several threads reach it one at a
 * time. The thread that sets the emitting flag calls downstream directly, then drains a queue that
 * other threads fill meanwhile with NotificationLite-encoded items, errors or completion. request
 * and cancel pass straight through to upstream.
 */
package app.rx.serial;

import flow.FlowSubscriber;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;

import plugins.RxPlugins;

import reactive.Subscriber;
import reactive.Subscription;

/**
 * Serializes access to the Subscriber.onNext, onError and onComplete methods from multiple producer threads.
 *
 * @param <T> the type of the item emitted by the Subscriber
 */
public final class SerializedSubscriber<T> implements FlowSubscriber<T>, Subscription {
    final Subscriber<? super T> downstream;
    final boolean delayError;

    Subscription upstream;

    /**
     * Guarded by this object's lock; it is true while one thread owns delivery to downstream.
     */
    boolean emitting;
    AppendOnlyLinkedArrayList<Object> queue;
    /**
     * Volatile so the unsynchronized early checks see a terminal state without locking; each check
     * is repeated inside the lock.
     */
    volatile boolean done;

    public SerializedSubscriber(Subscriber<? super T> actual) {
        this(actual, false);
    }

    public SerializedSubscriber(Subscriber<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;

            // Passes this wrapper rather than the upstream, so downstream requests and cancels
            // route through request and cancel below.
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null item cancels upstream and is turned into an error signal instead of being
        // delivered.
        if (t == null) {
            upstream.cancel();

            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so the item is queued for that thread's drain loop
            // instead of calling downstream concurrently.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        downstream.onNext(t);

        drainLoop();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                reportError = false;
                if (emitting) {
                    done = true;

                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<>(4);
                        queue = q;
                    }
                    Object err = NotificationLite.error(t);
                    // With delayError the error waits behind the queued items; otherwise it
                    // overwrites the first queued slot so the drain reaches it first, and because
                    // it is terminal the rest are never delivered.
                    if (delayError) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }

                done = true;
                emitting = true;
            }
        }

        if (reportError) {
            RxPlugins.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();

    }

    /**
     * Detaches the queue under the lock and replays it outside the lock. emitting is cleared only
     * under the lock when no queue remains, so a producer either sees emitting false and delivers
     * itself, or queues and is drained here.
     */
    void drainLoop() {
        for (; ; ) {
            AppendOnlyLinkedArrayList<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // accept returns true once it has delivered a terminal signal, which ends the loop
            // without clearing emitting.
            if (q.accept(downstream)) {
                return;
            }
        }
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }
}
