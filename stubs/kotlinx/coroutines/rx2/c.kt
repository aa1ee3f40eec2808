// Stands in for kotlinx.coroutines.rx2.awaitSingleOrNull under its shrunk name c.
@file:JvmName("RxAwaitShrunkKt")

package kotlinx.coroutines.rx2

import io.reactivex.MaybeSource

suspend fun <T> MaybeSource<T>.c(): T? = awaitSingleOrNull()
