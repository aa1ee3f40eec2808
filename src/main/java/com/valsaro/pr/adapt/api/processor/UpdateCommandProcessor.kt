/*
 * Handles an update command by asking the engine for a settings update and waiting on it through
 * the base class, which fails with UPDATE_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.UpdateCommand
import com.valsaro.pr.adapt.engine.Engine

class UpdateCommandProcessor(engine: Engine) : BaseWorkCommandProcessor<UpdateCommand>(engine) {
    override val commandFactory = ::UpdateCommand

    override suspend fun process(command: UpdateCommand, commandContext: CommandContext): ProcessResult {
        await(engine.requestSettingsUpdate(), ReturnCode.UPDATE_FAILED)
        return ProcessResult.success()
    }
}
