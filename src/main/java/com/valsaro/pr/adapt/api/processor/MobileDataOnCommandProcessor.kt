package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.MobileDataOnCommand
import com.valsaro.pr.adapt.network.NetworkStateController

class MobileDataOnCommandProcessor(
    private val networksController: NetworkStateController,
) : CommandProcessor<MobileDataOnCommand> {
    private val commandFactory = ::MobileDataOnCommand

    override fun getCommandConverter() = commandFactory

    override suspend fun execute(command: MobileDataOnCommand, context: CommandContext): ProcessResult {
        val success = networksController.setMobileDataPreferred(enable = true)
        return buildResult(success, ReturnCode.MOBILE_DATA_ON_FAILED)
    }
}
