/*
 * Logs that a reset is being scheduled, then calls resetAdapt on the engine. It reports success as
 * soon as that call returns without throwing.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.command.ResetAdaptCommand
import com.valsaro.pr.adapt.engine.Engine
import logging.Logger

internal class ResetAdaptCommandProcessor(
    private val engine: Engine
) : CommandProcessor<ResetAdaptCommand> {
    companion object {
        private val TAG = Logger.tag("ResetAdaptCommandProcessor")
    }

    override val commandFactory = ::ResetAdaptCommand

    override suspend fun execute(command: ResetAdaptCommand, commandContext: CommandContext): ProcessResult {
        Logger.info(TAG, "Scheduling reset")
        engine.resetAdapt()
        return ProcessResult.success()
    }
}
