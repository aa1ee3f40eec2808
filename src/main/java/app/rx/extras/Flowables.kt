package app.rx.extras

import io.reactivex.Flowable

/**
 * Kotlin form of [RetryWithDelay.retryWithDelay] for use inside `retryWhen`: up to [attemptsNo]
 * retries, each after the delay [delayMapper] gives for the zero-based retry count, and only for
 * errors [predicate] accepts.
 */
fun Flowable<Throwable>.retryWithDelay(
    attemptsNo: Int,
    delayMapper: (Int) -> Long,
    predicate: (Throwable) -> Boolean
): Flowable<Long> = RetryWithDelay.retryWithDelay(this, attemptsNo, { delayMapper(it) }, { predicate(it) })
