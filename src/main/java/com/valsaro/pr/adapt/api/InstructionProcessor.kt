/*
 * Runs a stored instruction's commands in ID order and reports progress as a cold flow of boundary
 * events. `process` first decides whether to run at all: the instruction may already be done, not
 * yet due, or out of attempts. It then normalizes command states and, on a whole-instruction
 * retry, resets unsuccessful commands. `processInstruction` then visits each command, skipping
 * finished ones and gating the rest by validation and then by dependencies. It runs the allowed
 * commands through `commandsProcessor` and folds each outcome into a new copy of the instruction.
 * The emitted order is InstructionStart, a CommandStart/CommandEnd pair per executed command, then
 * InstructionEnd, after which the next wake-up time goes to the deferred queue.
 */
package com.valsaro.pr.adapt.api

import commands.requiresUnlockedDevice
import commands.resultCode
import app.util.date.DateFormatters
import app.dependency.DependencyProcessor
import com.valsaro.pr.adapt.api.processor.CommandContext
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.utils.DeviceState
import com.valsaro.pr.adapt.utils.toReturnCode
import com.valsaro.pr.adapt.utils.log.LogManager
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import logging.Logger
import java.util.Date
import kotlin.coroutines.coroutineContext

open class InstructionProcessor(
    private val commandsProcessor: CommandsProcessor,
    private val dependencyProcessor: DependencyProcessor,
    private val processingScheduler: DeferredInstructionQueue,
    private val deviceState: DeviceState,
    private val logManager: LogManager
) {
    /**
     * Outcome of a check or a run. `status` becomes the command's status and `result` is stored by
     * name. In `applyResult`, a null `resultData` or `stacktrace` keeps whatever the command
     * already had.
     */
    private data class CommandResult(
        val status: CommandStatus,
        val result: ReturnCode? = null,
        val resultData: Any? = null,
        val stacktrace: String? = null
    )

    private companion object {
        private val TAG = Logger.tag("InstructionProcessor")
    }

    /**
     * A result code derived from the command itself takes precedence over its stored status.
     * Completed states get a default result text and a timestamp if missing, and any other state
     * is reset to NEW with result and data cleared, so it will run again.
     */
    private fun normalizeCommand(command: Command): Command {
        var status: CommandStatus = command.resultCode()?.toCommandStatus() ?: command.status

        val result = command.copy(status = status).let {
            when {
                // Branches are tested in order and the first matching predicate decides the
                // default result text.
                it.isDependencyFailed -> {
                    it.copy(
                        timestamp = it.timestamp ?: DateFormatters.now(),
                        result = "DEPENDENCY_FAILED"
                    )
                }
                it.isSuccess -> {
                    it.copy(
                        result = it.result ?: "OK",
                        timestamp = it.timestamp ?: DateFormatters.now()
                    )
                }
                it.isFailed -> {
                    it.copy(
                        result = it.result ?: "UNKNOWN",
                        timestamp = it.timestamp ?: DateFormatters.now()
                    )
                }
                else -> it.copy(status = CommandStatus.NEW, result = null, resultData = null)
            }
        }

        return result
    }

    /**
     * Sorting fixes the processing order, and every command index used later refers to this sorted
     * list.
     */
    private fun normalizeCommands(instruction: Instruction): Instruction {
        val sorted = instruction.commands.sortedBy { it.id }
        return instruction.copy(commands = sorted.map { normalizeCommand(it) })
    }

    /**
     * An instruction without `validTo` never passes its deadline.
     */
    private fun isPastDeadline(instruction: Instruction, time: Date): Boolean {
        return instruction.validTo?.before(time) ?: false
    }

    /**
     * `commandId` targets one command, `commandResult` is data handed to that command only, and
     * `validator` gates each command before it runs. Nothing happens until the flow is collected.
     */
    open fun process(
        instruction: Instruction,
        commandId: Int?,
        commandResult: Any?,
        validator: CommandExecutor
    ): Flow<InstructionBoundary> {

        return flow {
            // A whole-instruction run of a done instruction emits nothing, while a targeted
            // command is still processed.
            if (commandId == null && isDone(instruction)) {
                Logger.debug(TAG, "Instruction '${instruction.id}' already done at=${instruction.completedAt}")
                return@flow
            }

            val original = instruction
            // `original` is kept to detect, further down, whether normalization changed anything.
            var current = instruction.let { normalizeCommands(it) }.let { resetAttempts(it) }

            // Reschedule if it's not the time to process the instruction yet
            val time = if (commandId == null) current.retryAt else current.runAt
            if (time?.after(DateFormatters.now()) == true) {
                Logger.debug(TAG, "Instruction '${current.id}' attempt=${current.attempt} postponed till=$time")
                scheduleInstruction(current)
                return@flow
            }

            Logger.info(TAG,
                "Instruction[${current.id}] attempt=${current.attempt} " +
                "completed=${current.isCompleted} success=${current.isSuccess} " +
                "error=${current.failureReason} command ID=$commandId"
            )
            // Logging only; it does not alter `current`.
            current.commands.forEachIndexed { index, command ->
                Logger.info(TAG, "\t${describeCommand(original, index)} status=${command.status} result=${command.result}")

                commandId?.let {
                    if (commandId == command.id) {
                        if (commandResult != null) {
                            Logger.info(TAG, "\t-> provided result data=$commandResult")
                        }
                        else {
                            Logger.info(TAG, "\t-> forced re-processing")
                        }
                    }
                }
            }

            // If no specific commands specified - try to re-run the whole instruction
            if (commandId == null) {
                // Each attempt up to the number of retry entries resets unsuccessful commands.
                // With two entries, for example, attempt 3 skips the reset.
                if (current.attempt <= current.retries.size) {
                    current = resetCommands(current)
                }
                else {
                    Logger.debug(TAG, "Instruction '${current.id}' attempts exceeded=[${current.attempt}/${current.retries.size}]")
                    // With attempts exhausted, processing goes on only if normalization changed
                    // the instruction, so that the changed state is still emitted. Finished
                    // commands are then skipped.
                    if (original == current) {
                        return@flow
                    }
                }
            }

            // Execute the instruction's commands
            processInstruction(
                this,
                current,
                commandId,
                commandResult,
                validator
            )
        }
    }

    /**
     * A completed instruction whose attempt counter is zero or negative is counted as attempt 1.
     */
    private fun resetAttempts(instruction: Instruction): Instruction {
        return if (instruction.isCompleted && instruction.attempt <= 0) {
            instruction.copy(attempt = 1)
        }
        else {
            instruction
        }
    }

    private fun isDone(instruction: Instruction): Boolean {
        // Done only when the instruction succeeded and every command is finished; an unfinished
        // command, or one this build cannot handle, makes it run again.
        return instruction.isSuccess && instruction.commands.all { commandsProcessor.isFinished(it) }
    }

    private suspend fun processInstruction(
        emitter: FlowCollector<InstructionBoundary>,
        instruction: Instruction,
        commandId: Int?,
        commandResult: Any?,
        validator: CommandExecutor
    ) {
        // `current` accumulates results, so each later command's checks see what earlier commands
        // produced in this pass.
        var current = instruction
        emitter.emit(InstructionBoundary.InstructionStart(current))

        // Iteration reads the input commands, but every update is written into `current` at the
        // same index.
        for ((index, command) in instruction.commands.withIndex()) {
            // Commands already finished are skipped unless this is the targeted one; everything
            // else is checked and run in ID order.
            if ((commandId == null || command.id != commandId) && commandsProcessor.isFinished(command)) {
                Logger.notice(TAG, "${describeCommand(current, index)} " +
                        "already executed, status=${command.status}, result=${command.result}, " +
                        "data=${command.resultData}")
            }
            else {
                // Null means the command may run. A non-null result is stored without running the
                // command, and no CommandStart/CommandEnd is emitted for it.
                val checkResult = checkCommand(current, index, validator)
                if (checkResult == null) {
                    // An existing timestamp is kept, so the first start time survives repeated
                    // runs.
                    val timestamp = command.timestamp ?: DateFormatters.now()
                    val commandCopy = if (commandId != null && command.id == commandId && commandResult == null) {
                        // force command re-processing in case a result is not specified
                        command.copy(
                            status = CommandStatus.NEW,
                            timestamp = timestamp,
                            result = null,
                            resultData = null
                        )
                    }
                    else {
                        command.copy(timestamp = timestamp)
                    }

                    val instructionCopy = replaceCommand(current, index, commandCopy)
                    emitter.emit(InstructionBoundary.CommandStart(instructionCopy, index))

                    // Only the targeted command receives the supplied data; every other command
                    // gets null.
                    val data = if (commandId != null && commandCopy.id == commandId) commandResult else null
                    val cmdResult = processCommand(instructionCopy, index, data)

                    // The result is applied to `commandCopy`, so a forced reset is the base the
                    // new outcome is written onto.
                    current = replaceCommand(instructionCopy, index, applyResult(commandCopy, cmdResult))

                    emitter.emit(InstructionBoundary.CommandEnd(current, index))
                }
                else {
                    current = replaceCommand(current, index, applyResult(command, checkResult))
                }
            }
        }

        // The comparison uses the instruction as it entered this method, after any reset in
        // `process`, not the stored one.
        current = postProcessInstruction(instruction, current)
        emitter.emit(InstructionBoundary.InstructionEnd(current))
    }

    /**
     * Checks run in order: validator failure gives FAILED with its code, then a future `runAt` or
     * a locked device that the command needs gives NOT_EXECUTED_YET. Null means runnable, and any
     * thrown error becomes FAILED with a code derived from it.
     */
    private fun validateCommand(instruction: Instruction, commandIndex: Int, validator: CommandExecutor): CommandResult? {
        try {
            val command = instruction.commands[commandIndex]
            val commandDescription = describeCommand(instruction, commandIndex)

            val result = validator.execute(instruction, commandIndex)
            return if (!result.isSuccessful) {
                Logger.warning(TAG, "$commandDescription validation failed, error $result")
                CommandResult(CommandStatus.FAILED, result)
            }
            else if (command.runAt?.after(DateFormatters.now()) == true) {
                Logger.info(TAG, "$commandDescription postponed till ${command.runAt}")
                CommandResult(CommandStatus.NOT_EXECUTED_YET)
            }
            else if (command.requiresUnlockedDevice() && !deviceState.isUnlocked) {
                Logger.info(TAG, "$commandDescription postponed till device unlocked")
                // Only the locked-device case asks the queue to defer the instruction; a future
                // `runAt` is picked up by `scheduleInstruction` instead.
                processingScheduler.deferInstruction(instruction.id)
                CommandResult(CommandStatus.NOT_EXECUTED_YET)
            }
            else {
                return null
            }
        }
        catch (error: Throwable) {
            Logger.error(TAG, "Command validation error", error)
            return CommandResult(CommandStatus.FAILED, error.toReturnCode())
        }
    }

    private fun checkCommand(
        instruction: Instruction,
        commandIndex: Int,
        validator: CommandExecutor
    ): CommandResult? {
        // Validation first, then dependencies
        var result = validateCommand(instruction, commandIndex, validator)
        // Dependencies are consulted only when validation let the command through.
        result = result ?: checkDependencies(instruction, commandIndex)
        return result
    }

    private fun checkDependencies(instruction: Instruction, commandIndex: Int): CommandResult? {
        val command = instruction.commands[commandIndex]

        // Check command dependencies
        val status = try {
            // The earlier commands come from the instruction being built, so they carry this
            // pass's results.
            val previousCommands = instruction.commands.subList(0, commandIndex)
            dependencyProcessor.checkDependency(command, previousCommands)
        }
        catch (error: Throwable) {
            Logger.error(TAG, "Dependency processing failed", error)
            CommandStatus.DEPENDENCY_FAILED
        }

        // NOT_EXECUTED_YET passes through unchanged. Any other non-positive status, including a
        // thrown error, becomes DEPENDENCY_FAILED, and a positive status returns null so the
        // command runs.
        return if (status == CommandStatus.NOT_EXECUTED_YET) {
            CommandResult(CommandStatus.NOT_EXECUTED_YET)
        }
        else if (!status.isPositive) {
            CommandResult(CommandStatus.DEPENDENCY_FAILED, ReturnCode.DEPENDENCY_FAILED)
        }
        else {
            null
        }
    }

    /**
     * The processor's return code decides the status, and an exception is converted into a failed
     * result carrying the dumped stack trace.
     */
    private suspend fun processCommand(
        instruction: Instruction,
        commandIndex: Int,
        commandResult: Any?
    ): CommandResult {
        val command = instruction.commands[commandIndex]
        return try {
            val context = CommandContext(instruction.id, commandResult)
            val result = commandsProcessor.process(command, context)
            CommandResult(result.returnCode.toCommandStatus(), result.returnCode, result.data)
        }
        catch (error: Exception) {
            // Rethrows if the coroutine was cancelled, so a cancellation is not recorded as a
            // command failure.
            coroutineContext.ensureActive()
            Logger.error(TAG, "${describeCommand(instruction, commandIndex)} processing error", error)
            val code = error.toReturnCode()
            CommandResult(code.toCommandStatus(), code, stacktrace = logManager.dumpStackTrace(error))
        }
    }

    /**
     * A null `result` clears the stored result name. The timestamp is refreshed only when the
     * command actually changed and is now completed, so re-applying an identical result keeps the
     * old time.
     */
    private fun applyResult(command: Command, commandResult: CommandResult): Command {
        return command.copy(
            status = commandResult.status,
            result = commandResult.result?.name,
            resultData = commandResult.resultData ?: command.resultData,
            stacktrace = commandResult.stacktrace ?: command.stacktrace
        ).let {
            if (it != command && it.isCompleted) {
                it.copy(timestamp = DateFormatters.now())
            }
            else {
                it
            }
        }
    }

    /**
     * Produces a string such as "Command[instrId | cmdId | name]" for logs.
     */
    private fun describeCommand(instruction: Instruction, commandIndex: Int): String {
        val command = instruction.commands[commandIndex]
        return "Command[${instruction.id} | ${command.id} | ${command.name}]"
    }

    /**
     * The attempt counter grows by one whenever this pass moves the instruction from not completed
     * to completed, for example from 1 to 2. A log dump is attached only when the pass ends in
     * failure, otherwise the input instruction's `logCat` is kept.
     */
    private suspend fun postProcessInstruction(instructionOld: Instruction, instructionNew: Instruction): Instruction {
        val failed = !instructionOld.isCompleted && instructionNew.isCompleted
        val attempt = if (failed) instructionNew.attempt + 1 else instructionNew.attempt
        val logCat = if (!instructionOld.isCompleted && instructionNew.isFailed)  {
            logManager.dumpInstructionLog(instructionNew.id, "{logcat_gz}")
        }
        else {
            instructionOld.logCat
        }

        val result = instructionNew.copy(attempt = attempt, logCat = logCat)
        scheduleInstruction(result)
        return result
    }

    /**
     * A `retryAt` in the future wins; otherwise the earliest `runAt` among blocked commands is
     * used. A time after `validTo` is not reported, and with no candidate nothing is reported.
     */
    private fun scheduleInstruction(instruction: Instruction) {
        var time = instruction.retryAt.takeIf { it?.after(DateFormatters.now()) == true }
        time = time ?: instruction.commands.filter { it.isBlocked }.mapNotNull { it.runAt }.minOrNull()

        if (time != null && !isPastDeadline(instruction, time)) {
            processingScheduler.reportInstructionTime(instruction.id, time)
        }
    }

    private fun replaceCommand(instruction: Instruction, commandIndex: Int, command: Command): Instruction {
        // A new list is built, so instructions already emitted keep their own command lists.
        val commands = instruction.commands.toMutableList()
        commands[commandIndex] = command
        return instruction.copy(commands = commands)
    }

    private fun resetCommands(instruction: Instruction): Instruction {
        // Clearing `logCat` lets the next failing pass attach a fresh log dump.
        return instruction.copy(commands = instruction.commands.map { resetCommand(it) }, logCat = null)
    }

    private fun resetCommand(command: Command): Command {
        // Successful commands are kept, so a retry re-runs only the unsuccessful ones.
        return if (!command.isSuccess) {
            // Make sure commands statuses are reset between each load attempt
            command.copy(status = CommandStatus.NEW, result = null, resultData = null, stacktrace = null)
        }
        else {
            command
        }
    }

    /**
     * Any unsuccessful code other than DEPENDENCY_FAILED maps to FAILED.
     */
    private fun ReturnCode.toCommandStatus(): CommandStatus {
        return when {
            isSuccessful -> CommandStatus.COMPLETED
            this == ReturnCode.DEPENDENCY_FAILED -> CommandStatus.DEPENDENCY_FAILED
            else -> CommandStatus.FAILED
        }
    }
}
