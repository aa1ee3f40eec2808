package com.valsaro.pr.adapt

import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.Data
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.async.result.AsyncResult
import app.di5.ComponentHolder
import app.di5.ProcessingProvider
import com.valsaro.pr.adapt.api.processor.CommandContext
import com.valsaro.pr.adapt.api.processor.CommandProcessor
import com.valsaro.pr.adapt.api.processor.CommandProcessorTable
import com.valsaro.pr.adapt.data.instruction.InstructionProcessingWorker
import com.valsaro.pr.adapt.engine.SyncDataCodec
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/**
 * The program as the system starts it, and the places where it delivers what the user did: the
 * activities it starts, the command table it runs cloud commands through, and the input of the
 * instruction chain it enqueues with a command's result.
 */
object StartedProgram {

    /** Process start, as the system does it: the manifest's startup provider runs AdaptInitializer. */
    fun start() = ProgramStart.start()

    /**
     * Cancels the work the test made the program enqueue (the instruction chains would otherwise
     * go on running, and calling the cloud, into the tests that follow).
     */
    fun stop() {
        // Blocks until the cancellation is applied.
        WorkManager.getInstance(context).cancelAllWork().result.get()
    }

    /**
     * Read from the graph each time, so it follows the graph the last start built.
     */
    val context: Context get() = ComponentHolder.rootComponent.context

    /**
     * A new table and processor on every access, made from the current graph.
     */
    private val commands
        get() = ProcessingProvider().createCommandsProcessor(CommandProcessorTable.create(ComponentHolder.rootComponent))

    /** Runs a command by its name through the program's command table, as the processing worker does. */
    fun run(instructionId: String, command: Command, resultData: Any? = null): CommandProcessor.CommandResult =
        runBlocking { commands.process(command, CommandContext(instructionId, resultData)) }

    /** The next activity started, through the program's context or (a pending intent sent) the test's. */
    fun nextStartedActivity(): Intent? {
        // Activities started through the application come first; then those from a sent pending
        // intent, which go through the instrumentation.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
        val base = (context as Application).baseContext
        // The context's private main-thread field, which holds the instrumentation.
        val thread = ReflectionHelpers.getField<Any>(base, "mMainThread")
        val instrumentation = ReflectionHelpers.callInstanceMethod<Instrumentation>(thread, "getInstrumentation")
        // Shadow.extract gives the instrumentation's shadow, which records started activities.
        return ReflectionHelpers.callInstanceMethod<Intent?>(Shadow.extract(instrumentation), "getNextStartedActivity")
    }

    fun <T> waitFor(read: () -> T?): T {
        // 50 tries, 100 ms apart: about 5 s before the AssertionError.
        repeat(50) {
            read()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("nothing came")
    }

    /**
     * One thread, kept for every call, for the Room queries that must not run on the main thread.
     */
    private val background = Executors.newSingleThreadExecutor()

    /** The input of the processing worker enqueued for the instruction (read off the main thread, as Room wants). */
    fun workerInput(instructionId: String): Data? = background.submit<Data?> {
        val specs = WorkManagerImpl.getInstance(context).workDatabase.workSpecDao()
        // Scans every stored work spec.
        specs.getAllWorkSpecIds().mapNotNull { specs.getWorkSpec(it) }
            .firstOrNull {
                // Matches the processing worker whose input names exactly this one instruction.
                it.workerClassName == InstructionProcessingWorker::class.java.name &&
                    it.input.getStringArray("INSTRUCTION_IDS")?.toList() == listOf(instructionId)
            }?.input
    }.get()

    /** The command result the program hands to the instruction chain for the command. */
    fun reported(instructionId: String, commandId: Int): AsyncResult {
        // Lets main-looper work enqueue the chain before its input is read.
        shadowOf(Looper.getMainLooper()).idle()
        val input = waitFor { workerInput(instructionId) }
        // -1 when COMMAND_ID is absent, so a missing id fails the check.
        assertEquals(commandId, input.getInt("COMMAND_ID", -1))
        // The !! fails the test when the input holds no command result.
        return SyncDataCodec.getCommandResult(input)!!
    }
}
