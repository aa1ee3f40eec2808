/*
 * Asks the engine for a metadata report and waits on the returned handle before reporting success.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ReportCommand
import com.valsaro.pr.adapt.engine.Engine

class ReportCommandProcessor(
    engine: Engine
) : BaseWorkCommandProcessor<ReportCommand>(engine) {
    override val commandFactory = ::ReportCommand

    override suspend fun process(command: ReportCommand, commandContext: CommandContext): ProcessResult {
        val handle = engine.requestMetadataReport()
        // Success is returned only if await, given this handle and METADATA_REPORT_FAILED, returns
        // without throwing.
        await(handle, ReturnCode.METADATA_REPORT_FAILED)
        return ProcessResult.success()
    }
}
