package com.valsaro.pr.adapt.gui.dialog

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import logging.Logger

class UninstallResultDispatcher {
    /** results reach only the subscribers waiting when they come, not later ones */
    private val _results = MutableSharedFlow<String>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /** the subscribable flow of new results */
    val results = _results.asSharedFlow()

    fun dispatchResult(packageName: String) {
        Logger.info(logTag, "New uninstall result for package: $packageName")
        // Emission is non-suspending, so this can be called from any thread or from
        // onActivityResult.
        _results.tryEmit(packageName)
    }

    private companion object {
        val logTag = Logger.tag("UninstallResultDispatcher")
    }
}
