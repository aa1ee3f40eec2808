/*
 * Gives processors whose commands run as engine work one way to wait for that work. Subclasses
 * call await with the work id and the return code to use if the work does not succeed.
 */
package com.valsaro.pr.adapt.api.processor

import androidx.work.WorkInfo
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ApiCommand
import com.valsaro.pr.adapt.engine.Engine
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

abstract class BaseWorkCommandProcessor<T : ApiCommand>(
        protected val engine: Engine
) : CommandProcessor<T> {

    // Suspends until the work finishes and fails unless it succeeded
    protected suspend fun await(uuid: UUID, code: ReturnCode) {
        // Takes the first finished state, so CANCELLED or FAILED also ends the wait and is then
        // reported as a failure.
        val state = engine.observeWorkInfo(uuid).map { it.state }.first { it.isFinished }

        if (state != WorkInfo.State.SUCCEEDED) {
            throw ApiException(code, "Operation failed: $state")
        }
    }
}
