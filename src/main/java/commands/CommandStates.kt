package commands

import app.text.BooleanParser
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.Locale

/**
 * Commands that show something the user must see or answer; they wait until the device is
 * unlocked.
 */
private val UNLOCKED_DEVICE_COMMANDS = setOf("DIALOG", "CONSENT_DIALOG", "TOAST", "LAUNCH", "OPEN_SHORTCUT")

/**
 * Case is ignored, so "dialog" matches; Locale.ROOT keeps locale rules such as the Turkish dotless
 * i out of the comparison.
 */
fun Command.requiresUnlockedDevice(): Boolean = name.uppercase(Locale.ROOT) in UNLOCKED_DEVICE_COMMANDS

/**
 * The stored result of the command as a [ReturnCode]; null when the command has no result or
 * the text names no code.
 */
fun Command.resultCode(): ReturnCode? = result?.let { BooleanParser.parseEnum(it, ReturnCode::class.java) }
