package work.tracking

import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.ListenableWorker

val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Both complete the future with a fixed ListenableWorker.Result through set; false when it was
 * already complete.
 */
fun setFailed(future: SettableFuture<ListenableWorker.Result>): Boolean = future.completeFailed()

fun setRetry(future: SettableFuture<ListenableWorker.Result>): Boolean = future.completeRetry()

private fun SettableFuture<ListenableWorker.Result>.completeFailed(): Boolean {
    return this.set(ListenableWorker.Result.failure())
}

private fun SettableFuture<ListenableWorker.Result>.completeRetry(): Boolean {
    return this.set(ListenableWorker.Result.retry())
}
