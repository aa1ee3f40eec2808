// Stands in for kotlinx-coroutines-rx2's MaybeSource.await() (null when the Maybe completes empty),
// which the library hides since 1.7 in favour of awaitSingleOrNull().
package kotlinx.coroutines.rx2

import io.reactivex.MaybeSource

suspend fun <T> MaybeSource<T>.await(): T? = awaitSingleOrNull()
