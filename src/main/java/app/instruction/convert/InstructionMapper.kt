/*
 * Converts instructions and their commands between three shapes: network records, stored entities
 * and domain models. Inbound, network data becomes entities with text fields copied as they are.
 * Entities then become domain models: required ids are checked, status and dependency-type text is
 * parsed into enums, and missing values get defaults. Outbound, domain models become entities with
 * enums written by name and empty collections as null. Entities become network records for
 * reporting and then a report payload. Every constructor is called positionally, so argument order
 * must follow each constructor's parameter order.
 */
package app.instruction.convert

import app.instruction.NetworkCommand
import app.instruction.NetworkInstruction
import app.instruction.merge.InstructionEntity
import app.text.BooleanParser
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.DependencyType
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.repository.instruction.local.CommandEntity
import com.valsaro.pr.adapt.repository.instruction.remote.InstructionReportPayload
import java.util.Date
import java.util.Locale

/**
 * A missing id or name throws `IllegalArgumentException`. An unparseable or missing status becomes
 * `NEW`, and missing parameters become an empty list. An unparseable dependency type stays null,
 * which `DependencyProcessor` treats as `SUCCESS`.
 */
fun CommandEntity.toCommand(): Command {
    // Check arguments
    val id = requireNotNull(id) { "Missing command ID" }
    val name = requireNotNull(name) { "Missing command name" }

    val dependencyType = dependencyType?.let { parseDependencyType(it) }
    val ignoreFailure = ignoreFailure ?: false
    val status = (status?.let { parseCommandStatus(it) } ?: CommandStatus.NEW)
    val params = parameters?.toList() ?: emptyList()

    return Command(
        id.toInt(),
        name,
        identifier,
        dependencyId,
        dependencyType,
        dependencyValue,
        ignoreFailure,
        status,
        runAt,
        timestamp,
        integratorExtras,
        CommandParameters(params),
        result,
        resultData,
        stacktrace
    )
}

/**
 * Status and dependency type stay as raw text here; null entries in the parameter list are
 * dropped.
 */
fun NetworkCommand.toCommandEntity(): CommandEntity {
    return CommandEntity(
        id,
        null,
        name,
        identifier,
        dependencyId,
        dependencyType,
        dependencyValue,
        ignoreFailure,
        status,
        runAt,
        timestamp,
        integratorExtras,
        parameters?.filterNotNull(),
        result,
        resultData,
        stacktrace
    )
}

/**
 * Enums are stored by name, so a later `toCommand` reads them back. For example, `COMPLETED` is
 * written as `"COMPLETED"` and reaches the default branch of `parseCommandStatus`.
 */
fun Command.toCommandEntityRecord(): CommandEntity {
    // Empty parameters are stored as null
    val params = if (parameters?.isEmpty() == true) null else parameters?.asList()

    return CommandEntity(
        id,
        null,
        name,
        identifier,
        dependencyId,
        dependencyType?.name,
        dependencyValue,
        ignoreFailure,
        status.name,
        runAt,
        timestamp,
        integratorExtras,
        params,
        result,
        resultData,
        stacktrace
    )
}

/**
 * Parse a text-encoded [CommandStatus].
 * Some command statuses are merged to NEW/COMPLETED/NOT_EXECUTED_YET.
 */
private fun parseCommandStatus(status: String): CommandStatus? {

    // `Locale.ROOT` keeps the match independent of the device locale. For example, `"skipped"`
    // becomes `"SKIPPED"` and maps to `COMPLETED`. The fallback receives the original,
    // non-uppercased text.
    return when (status.uppercase(Locale.ROOT)) {
        "STARTED" -> CommandStatus.NEW
        "SKIPPED", "ACCEPTED", "DENIED", "NEUTRAL_HOME" -> CommandStatus.COMPLETED
        "BLOCKED_NO_USER" -> CommandStatus.NOT_EXECUTED_YET

        // Use default mapping rules
        else -> BooleanParser.parseEnum(status, CommandStatus::class.java)
    }
}

/**
 * Result-style values are folded into `CMD_RESULTS`, so their dependency is judged by command
 * results.
 */
private fun parseDependencyType(type: String): DependencyType? {

    return when (type.uppercase(Locale.ROOT)) {
        "NEUTRAL_HOME", "POSITIVE", "NEGATIVE", "SKIPPED" -> DependencyType.CMD_RESULTS
        // Else: pass-through
        else -> BooleanParser.parseEnum(type, DependencyType::class.java)
    }
}

/**
 * A single command lacking id or name makes the whole conversion throw; missing attempt defaults
 * to 0.
 */
fun InstructionEntity.toInstruction(): Instruction {

    val instructionId = requireNotNull(instructionId) { "Missing instruction ID" }

    val commands = commands?.map { it.toCommand() } ?: emptyList()
    val attempt = attempt ?: 0
    val retries = retries?.toList() ?: emptyList()

    return Instruction(
        instructionId,
        syncTime,
        skuId,
        commands,
        priority,
        attempt,
        retries,
        requester,
        msisdn,
        imei,
        runAt,
        validTo,
        logCat,
        downstreamMessageId,
        integratorPackage
    )
}

/**
 * Null retry entries are dropped, and commands keep their raw text status.
 */
fun NetworkInstruction.toInstructionModel(): InstructionEntity {
    val finalCommands = commands?.map { it.toCommandEntity() }

    return InstructionEntity(
        null,
        null,
        id,
        skuId,
        finalCommands,
        priority,
        attempt,
        retries?.filterNotNull(),
        null,
        requester,
        msisdn,
        imei,
        runAt,
        validTo,
        isOverallSuccess,
        overallErrorReason,
        logCat,
        downstreamMessageId,
        integratorPackage
    )
}

/**
 * An instruction with no commands is stored with a null command list. `isFinished` and
 * `failureReason` take the positions that `toInstructionModel` fills from `isOverallSuccess` and
 * `overallErrorReason`.
 */
fun Instruction.toInstructionEntity(): InstructionEntity {
    val recordCommands = commands.map { it.toCommandEntityRecord() }
    val finalRecordCommands = if (recordCommands.isNotEmpty()) recordCommands else null

    return InstructionEntity(
        syncTime,
        null,
        id,
        skuId,
        finalRecordCommands,
        priority,
        attempt,
        retries,
        null,
        requester,
        msisdn,
        imei,
        runAt,
        validTo,
        isFinished,
        failureReason,
        logCat,
        downstreamMessageId,
        integratorPackage
    )
}

/**
 * A null success flag is reported as failure.
 */
fun NetworkInstruction.toReportPayload(token: String, timestamp: Date) =
    InstructionReportPayload(
        token,
        timestamp,
        id,
        imei,
        msisdn,
        commands,
        isOverallSuccess ?: false,
        attempt,
        logCat,
        overallErrorReason
    )

/**
 * Reverses `toCommandEntity`; the entity's second field is not carried into the network record.
 */
fun CommandEntity.toCommandRecord(): NetworkCommand {

    return NetworkCommand(
        id,
        name,
        identifier,
        dependencyId,
        dependencyType,
        dependencyValue,
        ignoreFailure,
        status,
        runAt,
        timestamp,
        integratorExtras,
        parameters,
        result,
        resultData,
        stacktrace
    )
}

fun InstructionEntity.toInstructionRecord(): NetworkInstruction {
    // A null command list stays null rather than becoming empty.
    val commands = commands?.map { it.toCommandRecord() }
    // Success requires a stored success flag that is not false and the absence of an error reason,
    // so any stored reason, even an empty one, reports failure.
    val overallSuccess = (isOverallSuccess != false && overallErrorReason == null)

    return NetworkInstruction(
        instructionId,
        skuId,
        commands,
        priority,
        attempt,
        retries,
        requester,
        msisdn,
        imei,
        runAt,
        validTo,
        overallSuccess,
        overallErrorReason,
        logCat,
        downstreamMessageId,
        integratorPackage
    )
}
