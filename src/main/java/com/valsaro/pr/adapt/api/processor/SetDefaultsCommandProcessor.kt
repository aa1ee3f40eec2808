package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.command.SetDefaultsCommand
import defaults.DefaultsFactory
import kotlin.reflect.KFunction as FunctionDescriptor

/**
 * Execution of the SetDefaultsCommand
 *
 * "Execution" involves setting the default for the given type with the given application package.
 *
 * @property commandFactory command converter
 */
class SetDefaultsCommandProcessor(
    private val defaultsFactory: DefaultsFactory
) : CommandProcessor<SetDefaultsCommand> {

    override val commandFactory = ::SetDefaultsCommand

    override val commandConverter: FunctionDescriptor<SetDefaultsCommand>
        get() = commandFactory

    override suspend fun execute(
        command: SetDefaultsCommand,
        commandContext: CommandContext
    ): CommandProcessor.ProcessResult {
        // Get package name and type from the command
        val packageName = command.packageName ?: throw IllegalArgumentException("Missing default package")
        // Both fields are required; a missing one throws before any setter is looked up.
        val defaultType = command.defaultType ?: throw IllegalArgumentException("Missing default type")

        // Get defaults setter based on type
        val defaultsSetter = when (defaultType) {
            "SMS_MMS" -> defaultsFactory.smsMmsDefault()
            "HOME_SCREEN" -> defaultsFactory.homeScreenDefault()
            "BROWSER" -> defaultsFactory.browserDefault()
            "KEYBOARD" -> defaultsFactory.keyboardDefault()
            else -> throw IllegalArgumentException("Invalid default type")
        }

        // Set default application
        val returnCode = defaultsSetter.setDefault(packageName)!!
        // The setter's return code is passed through as the result, so a failed default is
        // reported by that code rather than by an exception.
        return CommandProcessor.ProcessResult(returnCode)
    }
}
