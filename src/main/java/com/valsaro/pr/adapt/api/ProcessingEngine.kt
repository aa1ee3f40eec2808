/*
 * Queues instruction processing on a background executor and turns the outcome into a ReturnCode.
 * process wraps the work in an InstructionTask. When the task runs, the instruction is loaded from
 * the InstructionService and the processor's flow of boundary steps is reported to a monitor
 * group. The flow is then reduced to instruction states, and each changed state is handed back to
 * the service. An unexpected flow error marks unfinished commands as failed, and the last state's
 * failureReason decides the returned code.
 */
package com.valsaro.pr.adapt.api

import app.factory2.NotificationEngine
import com.valsaro.pr.adapt.api.InstructionBoundary.CommandEnd
import com.valsaro.pr.adapt.api.InstructionBoundary.CommandStart
import com.valsaro.pr.adapt.api.InstructionBoundary.InstructionEnd
import com.valsaro.pr.adapt.api.InstructionBoundary.InstructionStart
import app.instruction.monitor.BroadcastingMonitor
import app.instruction.monitor.CompositeMonitor
import app.instruction.monitor.LoggingMonitor
import app.instruction.monitor.NotificationMonitor
import app.instruction.monitor.RegistryMonitor
import app.instruction.validation.ValidatorChain
import com.valsaro.pr.adapt.async.AsyncJob
import com.valsaro.pr.adapt.async.BackgroundExecutor
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore
import com.valsaro.pr.adapt.integrator.IntegratorBroadcaster
import com.valsaro.pr.adapt.repository.instruction.CommandStatus
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.utils.toReturnCode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logging.Logger
import java.util.UUID

open class ProcessingEngine(
    private val processor: InstructionProcessor,
    processingRegistry: InstructionProgressStore,
    notificationEngine: NotificationEngine,
    integratorBroadcaster: IntegratorBroadcaster,
    dispatcher: CoroutineDispatcher,
) {

    /**
     * Runs queued InstructionTask jobs on the given dispatcher; its enqueue result is the Deferred
     * that process hands back to callers.
     */
    private val executor = BackgroundExecutor<InstructionTask>(dispatcher)

    /**
     * Combines the logging, notification, progress store and integrator broadcaster monitors into
     * the single callback that invokeMonitor receives for every step.
     */
    private val monitorGroup = CompositeMonitor(
        listOf(
            LoggingMonitor(tag),
            NotificationMonitor(notificationEngine),
            RegistryMonitor(processingRegistry),
            BroadcastingMonitor(integratorBroadcaster),
        )
    )

    /**
     * The Deferred completes once the queued task has run. It yields UNKNOWN if the instruction is
     * missing, and OK if the final state has no failureReason or nothing was emitted. Otherwise it
     * yields the parsed failureReason.
     */
    open fun process(
        instructionId: String,
        priority: Int?,
        commandId: Int? = null,
        commandResult: Any? = null,
        instructionSource: InstructionService,
        validator: CommandExecutor = ValidatorChain(),
    ): Deferred<ReturnCode> = enqueueAndProcess(
        instructionId,
        priority,
        instructionSource
    ) { instruction ->
        processor
            .process(instruction, commandId, commandResult, validator)
            .onEach {
                invokeMonitor(monitorGroup, it)
            }
            .map {
                it.instruction
            }
            .catch {
                // catch only sees exceptions from the operators above it (the processor flow, the
                // monitor step and map); an exception thrown by processInstruction further down is
                // not handled here.
                Logger.error(tag, "Unexpected instruction '${instructionId}' error", it)
                handleProcessingError(instructionId, instructionSource, it)
            }
            .distinctUntilChanged()
            .onEach {
                // distinctUntilChanged drops a state equal to the one just before it, so the
                // service is only called when the instruction actually changed.
                instructionSource.processInstruction(it)
            }
            .lastOrNull()
            ?.failureReason
            ?.let {
                // lastOrNull picks the final state. For example, a final failureReason is parsed
                // into its ReturnCode, while a null reason or an empty flow falls through to OK.
                it.parseReturnCode()
            } ?: ReturnCode.OK
    }

    private fun enqueueAndProcess(
        instructionId: String,
        priority: Int?,
        instructionSource: InstructionService,
        process: suspend (Instruction) -> ReturnCode
    ): Deferred<ReturnCode> = executor.enqueue(
        InstructionTask(priority = priority, instructionId = instructionId)
    ) {
        val instruction = instructionSource.findInstruction(instructionId)

        if (instruction == null) {
            Logger.info(tag, "Instruction '${instructionId}' missing, processing skipped")
            // Returns before the processor or any monitor runs, so no steps are reported for a
            // missing instruction.
            return@enqueue ReturnCode.UNKNOWN
        }

        process(instruction)
    }

    // Marks every unfinished command of the instruction as failed and emits the updated instruction.
    private suspend fun FlowCollector<Instruction>.handleProcessingError(
        instructionId: String, instructionSource: InstructionService,
        error: Throwable
    ) {
        // Reloads the stored instruction instead of using the last emitted one. If it is gone,
        // nothing is emitted and process falls back to the last earlier state, or OK.
        instructionSource.findInstruction(instructionId)
            ?.run {
                commands
                    .map { command ->
                        if (!command.isCompleted) {
                            // Completed commands are kept as they are. For example, [completed,
                            // running, pending] becomes [completed, FAILED, FAILED], and each
                            // failed command's result is the error's ReturnCode name.
                            command.copy(
                                status = CommandStatus.FAILED,
                                result = error.toReturnCode().name,
                            )
                        } else command
                    }
                    .let { failedCommands ->
                        copy(commands = failedCommands)
                    }
            }
            ?.let { failedInstruction ->
                emit(failedInstruction)
            }
    }

    /**
     * Routes each boundary kind to one callback. Any exception from a monitor is logged and
     * swallowed, so a faulty monitor cannot stop the processing flow.
     */
    private fun invokeMonitor(monitor: InstructionCallback, step: InstructionBoundary) =
        try {
            with(monitor) {
                when (step) {
                    is CommandStart -> onCommandStartedAt(step.instruction, step.index)
                    is CommandEnd -> onCommandFailedAt(step.instruction, step.index)
                    is InstructionEnd -> onInstructionFinished(step.instruction)
                    is InstructionStart -> onInstructionStarted(step.instruction)
                }
            }
        } catch (t: Throwable) {
            Logger.error(tag, "Monitor calling failed for step=$step", t)
        }

    private data class InstructionTask(
        private val uid: UUID = UUID.randomUUID(),
        private val priority: Int?,
        private val instructionId: String,
    ) : AsyncJob {
        /**
         * uid defaults to a fresh random UUID, so two tasks for the same instruction and priority
         * still have distinct ids and are not equal.
         */
        override fun getId(): UUID = uid

        override fun getPriority(): Int? = priority

        /**
         * Compares only instructionId, ignoring uid and priority. The cast throws
         * ClassCastException if the executor passes an AsyncJob that is not an InstructionTask.
         */
        override fun supersedes(task: AsyncJob) = (task as InstructionTask).instructionId
            .let {
                it != instructionId
            }
    }

    private companion object {
        /**
         * One shared tag for every Logger call here and for the LoggingMonitor in the monitor
         * group.
         */
        val tag = Logger.tag("ProcessingEngine")
    }
}
