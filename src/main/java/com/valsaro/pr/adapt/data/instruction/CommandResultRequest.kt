/*
 * Instruction-tagged request carrying an instruction id, an optional command id and an optional
 * AsyncResult.
 */
package com.valsaro.pr.adapt.data.instruction

import app.async.result.AsyncResult

data class CommandResultRequest(
    val instructionId: String,
    val isSyncOnMissing: Boolean,
    val commandId: Int?,
    val commandResult: AsyncResult?
) : InstructionTag
