/*
 * Stands in for androidx.work.RxWorker of androidx.work:work-rxjava2 2.8.1, which is served only from
 * Google's Maven repository: a ListenableWorker whose work is an RxJava 2 Single. Written from its one
 * subclass, com.valsaro.pr.adapt.engine.CloudWorker.
 */
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {

    private SettableFuture<Result> future;
    private Disposable subscription;

    public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * The work itself; it is subscribed on the worker's background executor and its value
     * completes the future that WorkManager waits on.
     */
    @NonNull
    public abstract Single<Result> createWork();

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        future = SettableFuture.create();
        // Unlike work-rxjava2's RxWorker, cancelling the returned future does not dispose this
        // subscription here.
        subscription = createWork()
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(future::set, future::setException);
        return future;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Disposable current = subscription;
        if (current != null) {
            current.dispose();
        }
    }
}
