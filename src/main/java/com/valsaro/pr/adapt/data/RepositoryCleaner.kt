/*
 * Wipes the app's stored data. It marks preferences as not initialized and deletes the files and
 * cache directories, then clears every repository of the deployment, and finally lets the
 * deployment drop its repositories.
 */
package com.valsaro.pr.adapt.data

import android.content.Context
import app.preferences.Preferences
import io.reactivex.Completable
import java.io.File
import logging.Logger

open class RepositoryCleaner(
        private val context: Context,
        private val preferences: Preferences,
        private val deployment: Deployment
) {

    companion object {
        private val TAG = Logger.tag("RepositoryCleaner")
    }

    /**
     * Nothing runs until subscription; if clearAppData throws, the chain ends with that error
     * before clearAll is reached.
     */
    open fun clearRepositories(): Completable {
        return Completable.fromAction(::clearAppData)
                .andThen(createFinallyCompletable())
                .doOnSubscribe {
                    Logger.info(TAG, "Clearing repositories...")
                }
    }

    private fun clearAppData() {
        preferences.setInitialized(false)
        val filesDir = context.applicationContext.filesDir
        clearDirectory(filesDir)
        val cacheDir = context.applicationContext.cacheDir
        clearDirectory(cacheDir)
    }

    private fun clearDirectory(file: File) {
        Logger.debug(TAG, "Clearing content of dir=$file")
        if (file.exists()) {
            // deleteRecursively removes the directory itself too; a failure is only logged, not
            // raised.
            val result = file.deleteRecursively()
            if (!result) {
                Logger.warn(TAG, "Failed to clear '$file' directory")
            }
        }
    }

    /**
     * The deployment's repositories are dropped after clearAll completes, fails or is disposed.
     */
    private fun createFinallyCompletable(): Completable {
        return deployment.repositories.clearAll()
                .doFinally { deployment.clearRepositories() }
    }

}
