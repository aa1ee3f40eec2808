/*
 * Suspends command handling for the number of seconds in a delay command, then reports success.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.command.DelayCommand
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DelayCommandProcessor : CommandProcessor<DelayCommand> {
    override val commandFactory = ::DelayCommand

    override suspend fun process(command: DelayCommand, context: CommandContext): CommandProcessor.CommandResult {
        // A value of 0 or -5 throws "Invalid delay value", and a null delay throws "Delay
        // missing".
        val delay = command.delay?.toLong()?.let {
            if (it <= 0) {
                throw IllegalArgumentException("Invalid delay value=$it")
            }
            it
        } ?: throw IllegalArgumentException("Delay missing")

        // delay suspends without blocking a thread, and cancelling the caller ends the wait early.
        withContext(Dispatchers.Default) {
            delay(delay.seconds)
        }

        return CommandProcessor.CommandResult.success()
    }
}
