package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.app.Application
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.CommandsProcessor
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.Command2
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import defaults.DefaultsFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * SET_DEFAULTS for the keyboard on API 35 (parked: SetDefaultsCommand is not in the build yet, its
 * resultCode override is refused by the compiler).
 */
@RunWith(RobolectricTestRunner::class)
class SetDefaultsKeyboardTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * The table holds only SET_DEFAULTS. The cast fits the processor into the map's
     * CommandProcessor<Command2> type.
     */
    @Suppress("UNCHECKED_CAST")
    private val processors = CommandsProcessor(
        mapOf("SET_DEFAULTS" to { SetDefaultsCommandProcessor(DefaultsFactory(context)) as CommandProcessor<Command2> })
    )

    private fun run(command: Command): ReturnCode = runBlocking {
        try {
            processors.process(command, CommandContext("instruction-1", null)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    @Test fun defaultKeyboardNeedsAnInputMethodAndTheSecurePermission() {
        // The keyboard is listed after another input method, so it has to be found by package and
        // not by position.
        val keyboard = InputMethodInfo("com.example.keyboard", "com.example.keyboard.Ime", "Keyboard", null)
        val other = InputMethodInfo("com.example.other", "com.example.other.Ime", "Other", null)
        shadowOf(context.getSystemService(InputMethodManager::class.java)).setInputMethodInfoList(listOf(other, keyboard))
        // Each call passes its own command id.
        val setKeyboard = { id: Int, pkg: String ->
            run(Command(id, "SET_DEFAULTS", "KEYBOARD", parameters = CommandParameters(listOf("package=$pkg"))))
        }
        val defaultInputMethod = { Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) }

        // An unknown package returns KEYBOARD_UNDEFINED before any permission is granted, so the
        // input method is looked up before the permission is checked.
        assertEquals(ReturnCode.SET_DEFAULTS_KEYBOARD_UNDEFINED, setKeyboard(1, "com.example.none"))
        // A known keyboard without WRITE_SECURE_SETTINGS is refused.
        assertEquals(ReturnCode.SET_DEFAULTS_MISSING_PERMISSION, setKeyboard(2, "com.example.keyboard"))

        shadowOf(context).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        assertEquals(ReturnCode.OK, setKeyboard(3, "com.example.keyboard"))
        assertEquals(keyboard.id, defaultInputMethod())
        // The enabled list holds only the chosen keyboard's id.
        assertEquals(keyboard.id, Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS))

        shadowOf(context).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        // Once the permission is withdrawn, setting the keyboard that is already the default still
        // returns OK.
        assertEquals(ReturnCode.OK, setKeyboard(4, "com.example.keyboard"))
    }
}
