package app.services

import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.telephony.TelephonyManager
import bluetoothservice.Shell
import logging.Logger

private val TAG = Logger.tag("Services")

/**
 * Null-safe wrappers: a missing manager or a throwing call gives null instead of an exception.
 */
fun <T> PackageManager?.withPackageManager(block: PackageManager.() -> T): T? =
    safeInvoke(this, block)

fun <T> DisplayManager?.withDisplayManager(block: DisplayManager.() -> T): T? =
    safeInvoke(this, block)

fun <T> TelephonyManager?.withTelephonyManager(block: TelephonyManager.() -> T): T? =
    safeInvoke(this, block)

fun <T> Shell?.withPlatform(block: Shell.() -> T): T? =
    safeInvoke(this, block)

// Runs the block on the receiver; yields null when the receiver is missing or the call fails.
private fun <R, T> safeInvoke(receiver: R?, block: R.() -> T): T? {
    if (receiver == null) {
        return null
    }

    return try {
        receiver.block()
    } catch (e: Exception) {
        Logger.log(
            tag = TAG,
            message = "Failed to call $receiver, reason=$e"
        )
        return null
    }
}

/** [safeInvoke] under the names the package-manager and telephony readers use. */
fun <R, T> callSafe(receiver: R?, block: R.() -> T): T? =
    safeInvoke(receiver, block)

@JvmName("callSafeOn")
fun <R, T> R?.callSafe(block: R.() -> T): T? =
    safeInvoke(this, block)

fun <T> safeTelephonyCall(manager: TelephonyManager?, block: TelephonyManager.() -> T): T? =
    safeInvoke(manager, block)
