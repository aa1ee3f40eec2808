package work.tracking

import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.ListenableWorker

val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Both checks compare the future against a fixed ListenableWorker.Result value through set.
 */
fun isEnqueued(future: SettableFuture<ListenableWorker.Result>): Boolean = future.matchesEnqueued()

fun isRunning(future: SettableFuture<ListenableWorker.Result>): Boolean = future.matchesRunning()

private fun SettableFuture<ListenableWorker.Result>.matchesEnqueued(): Boolean {
    return this.set(ListenableWorker.Result.failure())
}

private fun SettableFuture<ListenableWorker.Result>.matchesRunning(): Boolean {
    return this.set(ListenableWorker.Result.retry())
}
