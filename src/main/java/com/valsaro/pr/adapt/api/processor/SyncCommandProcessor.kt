/*
 * Asks the engine for an instruction sync, then passes the returned watcher and SYNC_FAILED to the
 * inherited await, and reports success only after await returns.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SyncCommand
import com.valsaro.pr.adapt.engine.Engine

class SyncCommandProcessor(engine: Engine) : BaseWorkCommandProcessor<SyncCommand>(engine) {

    override val commandConverter = ::SyncCommand

    override suspend fun process(command: SyncCommand, commandContext: CommandContext): CommandResult {
        val watcher = engine.requestInstructionSync()
        await(watcher, ReturnCode.SYNC_FAILED)
        return CommandResult.success()
    }
}
