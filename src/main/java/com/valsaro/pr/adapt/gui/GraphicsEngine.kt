/*
 * Runs Coil requests to completion in two ways: fromCache blocks the calling thread and turns off
 * network loading. prefetch instead suspends and runs the request on the given dispatcher, letting
 * the caller adjust the request builder.
 */
package com.valsaro.pr.adapt.gui

import android.content.Context
import androidx.annotation.DrawableRes
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.ImageResult
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

fun ImageLoader.fromCache(context: Context, source: Any, @DrawableRes fallback: Int? = null): ImageResult = runBlocking {
    // If the request takes longer than three seconds, withTimeout throws a
    // TimeoutCancellationException out of runBlocking instead of returning a result.
    withTimeout(3.seconds) {
        execute(
            ImageRequest.Builder(context)
                .data(source)
                .networkCachePolicy(CachePolicy.DISABLED)
                .also { builder ->
                    fallback?.let(builder::fallback)
                }
                .build()
        )
    }
}

suspend fun ImageLoader.prefetch(
    context: Context,
    source: Any?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    builder: ImageRequest.Builder.() -> Unit = {}
): ImageResult {
    return withContext(dispatcher) {
        execute(ImageRequest.Builder(context).data(source).apply(builder).build())
    }
}
