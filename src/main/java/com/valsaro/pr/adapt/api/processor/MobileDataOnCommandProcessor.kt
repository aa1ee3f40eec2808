/*
 * Asks NetworkStateController to prefer mobile data and passes its boolean outcome to buildResult,
 * with MOBILE_DATA_ON_FAILED as the failure code.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.MobileDataOnCommand
import com.valsaro.pr.adapt.network.NetworkStateController

class MobileDataOnCommandProcessor(
    private val networksController: NetworkStateController,
) : CommandProcessor<MobileDataOnCommand> {
    override val commandFactory = ::MobileDataOnCommand

    override val commandConverter get() = commandFactory

    override suspend fun execute(command: MobileDataOnCommand, context: CommandContext): ProcessResult {
        val success = networksController.setMobileDataPreferred(true)
        return buildResult(success, ReturnCode.MOBILE_DATA_ON_FAILED)
    }
}
