/*
 * Reads lock, doze and interactive state live from KeyguardManager and PowerManager on each
 * access; only the service handles are cached.
 */
package com.valsaro.pr.adapt.utils

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

open class DeviceState(context: Context) {

    private val keyguardManager by lazy { context.getSystemService(KeyguardManager::class.java) }
    private val powerManager by lazy { context.getSystemService(PowerManager::class.java) }

    open val isUnlocked get() = !keyguardManager.isKeyguardLocked
    open val isDeviceIdle get() = powerManager.isDeviceIdleMode
    open val isInteractive2 get() = powerManager.isInteractive
}
