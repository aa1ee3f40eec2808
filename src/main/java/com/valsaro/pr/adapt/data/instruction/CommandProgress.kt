/*
 * Flattens one command of an instruction into a single record that also carries fields from the
 * instruction itself. create copies the instruction id, requester, skuId and integratorPackage
 * from the instruction and the remaining fields from the command. The command's status is turned
 * into an Int through CommandStatusMapper.toStatusCode.
 */
package com.valsaro.pr.adapt.data.instruction

import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.data.instruction.CommandStatusMapper.toStatusCode

data class CommandProgress(
    val instructionId: String,
    val commandId: Int,
    val commandName: String,
    val identifier: String?,
    val dependencyId: Int?,
    val parameters: List<String>?,
    val requester: String?,
    val skuId: String?,
    val index: Int?,
    val count: Int?,
    val status: Int?,
    val result: String?,
    val integratorPackage: String?,
    val integratorExtras: String?
) {

    companion object {
        /**
         * index is stored as given and is not checked against count, which is the size of
         * instruction.commands. Empty parameters are stored as null, not as an empty list.
         */
        fun create(command: Command, instruction: Instruction, index: Int): CommandProgress {
            return CommandProgress(
                instructionId = instruction.id,
                commandId = command.id,
                commandName = command.name,
                identifier = command.identifier,
                dependencyId = command.dependencyId,
                parameters = command.parameters.asList().ifEmpty { null },
                requester = instruction.requester,
                skuId = instruction.skuId,
                index = index,
                count = instruction.commands.size,
                status = toStatusCode(command.status),
                result = command.result,
                integratorPackage = instruction.integratorPackage,
                integratorExtras = command.integratorExtras
            )
        }
    }
}
