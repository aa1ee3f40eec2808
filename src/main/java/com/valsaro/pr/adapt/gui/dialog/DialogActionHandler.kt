/*
 * Runs the action attached to the button that produced an AsyncResult and reports the outcome.
 * handleResult looks up the button through DialogData.getButtonForSource. performAction executes
 * that button's action through the ActionDispatcher and may replace the result code. When the
 * dialog carries a non-blank instructionId, a CommandResultRequest with the updated result is
 * queued on the ProcessingManager. The same updated copy is always returned to the caller.
 */
package com.valsaro.pr.adapt.gui.dialog

import action.ActionDispatcher
import app.async.result.AsyncResult
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.instruction.CommandResultRequest
import com.valsaro.pr.adapt.data.instruction.ProcessingManager
import logging.e
import logging.tag

/**
 * Handles the action according to the result.
 */
internal class DialogActionHandler(
    private val actionProcessor: ActionDispatcher,
    private val processingManager: ProcessingManager
) {
    /**
     * A null action returns the incoming code unchanged. An UnsupportedActionException substitutes
     * its own errorCode. Any other exception is only logged, and the incoming code is kept.
     */
    private fun performAction(data: ActionData?, code: ReturnCode?): ReturnCode? {
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        if (data != null) {
            try {
                actionProcessor.execute(data)
            } catch (ex: UnsupportedActionException) {
                e(TAG, "UnsupportedActionException for dialog command, should never happen", ex)
                return ex.errorCode
            } catch (ex: Exception) {
                e(TAG, "Exception occurred when performing dialog action", ex)
            }
        }

        return code
    }

    fun handleResult(dialogData: DialogData, result: AsyncResult): AsyncResult {
        var resultCode = result.resultCode

        // A result without an action source skips both the action and the queued request, but
        // still gets actionResult set to its original resultCode.
        result.actionSource?.let {
            // perform action
            val button = dialogData.getButtonForSource(result.pageId ?: 0, it)
            resultCode = performAction(button?.action, resultCode)

            // notify result
            if (!dialogData.instructionId.isNullOrBlank()) {
                processingManager.enqueue(
                    CommandResultRequest(
                        dialogData.instructionId,
                        true,
                        dialogData.commandId,
                        result.copy(actionResult = resultCode)
                    )
                )
            }
        }

        // return the result even when there is no instruction id
        return result.copy(actionResult = resultCode)
    }

    companion object {
        private val TAG = tag("DialogActionHandler")
    }
}
