/*
 * Routes a stored command to the processor registered under its upper-cased name and converts it
 * to that processor's command form. It then either replays the command's stored outcome or
 * executes it. Every lookup, in isFinished and process alike, invokes the registered factory
 * afresh. Execution failures that are, or directly wrap, an ApiException are rethrown as they are;
 * other failures are wrapped in one.
 */
package com.valsaro.pr.adapt.api

import com.valsaro.pr.adapt.android.app.usage.StorageStatsManagerException
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException
import com.valsaro.pr.adapt.api.command.Command2
import com.valsaro.pr.adapt.api.processor.CommandContext
import com.valsaro.pr.adapt.api.processor.CommandProcessor
import com.valsaro.pr.adapt.api.processor.CommandProcessor.CommandResult
import com.valsaro.pr.adapt.api.processor.convert
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.utils.toReturnCode
import com.valsaro.pr.adapt.utils.volume.SilenceModeException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import logging.Logger
import results.errorCode
import java.util.Locale

open class CommandsProcessor(
    private val processors: Map<String, () -> CommandProcessor<Command2>>
) {
    open fun isFinished(command: Command): Boolean {
        val proc = findProcessor(command) ?: return false
        // The command counts as finished only when a processor exists and the converted command
        // is finished.
        return proc.commandConverter.convert(command).isFinished
    }

    @Throws(
        StorageStatsManagerException::class,
        ImsManagerException::class,
        ApiException::class,
        SilenceModeException::class
    )
    open suspend fun process(command: Command, commandContext: CommandContext): CommandResult {
        val proc = findProcessor(command)
        if (proc == null) {
            Logger.warn(TAG, "Unsupported command[id=${command.id}] name='${command.name}'")
            // An unknown command name is reported as a result rather than thrown.
            return CommandResult(ReturnCode.INSTRUCTION_INVALID_COMMAND)
        }

        val cmd = proc.commandConverter.convert(command)
        // A finished command with no new result data is finished from its stored result: the stored
        // error code if present, otherwise the command's own result code.
        if (cmd.isFinished && commandContext.resultData == null) {
            val errorCode = command.errorCode()
            return CommandResult(errorCode ?: cmd.resultCode, command.resultData)
        }

        try {
            return proc.execute(cmd, commandContext)
        } catch (ex: IllegalArgumentException) {
            // Argument errors from a processor map to INVALID_PARAMETERS regardless of the
            // command's own result code.
            throw ApiException(ReturnCode.INVALID_PARAMETERS, ex)
        } catch (ex: Exception) {
            // If this coroutine was cancelled, this throws CancellationException instead, so that
            // cancellation is not turned into an ApiException.
            coroutineContext.ensureActive()
            when {
                // Anything else is wrapped with the code from toReturnCode, which is given the
                // command's result code as its argument.
                ex is ApiException || ex.cause is ApiException -> throw ex
                else -> throw ApiException(ex.toReturnCode(cmd.resultCode), ex)
            }
        }
    }

    private fun findProcessor(command: Command): CommandProcessor<Command2>? {
        // Locale.ROOT keeps the case mapping independent of the device language, so "install" maps
        // to "INSTALL" even under a Turkish locale.
        val type = command.name.uppercase(Locale.ROOT)
        return processors[type]?.invoke()
    }

    private companion object {
        private val TAG = Logger.tag("CommandProcessors")
    }
}
