/*
 * Clears app caches for a clear-cache command. The command value chooses either every app's cache
 * or one package's cache. The cache manager's Rx call is awaited, and its result becomes the
 * command result under CLEAR_CACHE_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ClearCacheCommand
import com.valsaro.pr.adapt.support.os.storage.CacheManagerException
import kotlinx.coroutines.rx2.await
import logging.Logger
import app.storage4.CacheManager

class ClearCacheCommandProcessor(private val cacheManager: CacheManager) : CommandProcessor<ClearCacheCommand> {

    override val commandFactory = ::ClearCacheCommand

    override suspend fun process(command: ClearCacheCommand, context: CommandContext): CommandProcessor.CommandResult {
        return try {
            // A null value throws IllegalArgumentException, which the catch below does not turn
            // into an ApiException.
            val pkg = requireNotNull(command.value)

            // The check ignores case, so "GLOBAL" also clears every app's cache and is never
            // treated as a package name.
            val res = if (pkg.equals("global", true)) {
                Logger.info(TAG, "Clearing all apps cache")

                cacheManager.clearCaches().await()
            } else {
                Logger.info(TAG, "Clearing '$pkg' app cache")

                cacheManager.clearPackage(pkg).await()
            }

            res.toResult(ReturnCode.CLEAR_CACHE_FAILED)
        } catch (e: CacheManagerException) {
            throw ApiException(ReturnCode.CLEAR_CACHE_FAILED, e)
        }
    }

    companion object {
        private val TAG = Logger.tag("ClearCacheCommandProcessor")
    }
}
