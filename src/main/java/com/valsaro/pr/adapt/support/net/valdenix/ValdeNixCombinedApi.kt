/*
 * Treats an ordered list of ValdeNixApi implementations as one, trying each in list order and
 * stopping at the first that works. Reads and writes both skip implementations whose availability
 * check returns false or throws. Exceptions from single implementations are logged and swallowed.
 * ImsManagerException is thrown only when no implementation produces a result, including when the
 * list is empty.
 */
package com.valsaro.pr.adapt.support.net.valdenix

import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException
import logging.Logger

class ValdeNixCombinedApi(private val apis: List<ValdeNixApi>) : ValdeNixApi {

    companion object {
        private val TAG = Logger.tag("ValdeNixCombinedApi")
    }

    @Throws(ImsManagerException::class)
    override fun isApiAvailable(): Boolean = apis.any { it.isApiAvailable() }

    override var isEnabled: Boolean
        @Throws(ImsManagerException::class)
        get() {
            // The sequence is lazy, so a later implementation is only queried when every earlier
            // one is unavailable or its read threw.
            return apis.asSequence()
                    .filter(::callIsAvailable)
                    .mapNotNull(::callIsEnabled)
                    .firstOrNull()
                ?: throw ImsManagerException("Failed to check ValdeNix state, no API available")
        }
        @Throws(ImsManagerException::class)
        set(value) {
            // Stops at the first implementation whose state reads back as the requested value.
            // Ones that threw or read back a different value are skipped, so one write may reach
            // several implementations before one sticks.
            apis.asSequence()
                    .filter(::callIsAvailable)
                    .mapNotNull { setEnabledSafely(it, value) }
                    .filter { it }
                    .firstOrNull()
                ?: throw ImsManagerException("Failed to switch ValdeNix state, no API available")
        }

    /**
     * Returns false instead of propagating, so an implementation that throws here counts as
     * unavailable.
     */
    private fun callIsAvailable(api: ValdeNixApi): Boolean {
        var result = false
        try {
            Logger.debug(TAG, "Calling ${api::class.java}:isAvailable...")
            result =  api.isApiAvailable()
        } catch (ex: Exception) {
            Logger.warn(TAG, "${api::class.java}:isAvailable calling failed, reason=$ex")
        }

        return result
    }

    private fun callIsEnabled(api: ValdeNixApi): Boolean? {
        var result: Boolean? = null
        try {
            Logger.debug(TAG, "Calling ${api::class.java}:isEnabled...")
            result =  api.isEnabled
        } catch (ex: Exception) {
            Logger.warn(TAG, "${api::class.java}:isEnabled calling failed, reason=$ex")
        }

        return result
    }

    /** Switches [api] and reports whether it took the new state, or null if the call failed. */
    private fun setEnabledSafely(api: ValdeNixApi, enabled: Boolean): Boolean? {
        try {
            Logger.debug(TAG, "Calling ${api::class.java}:setEnabled($enabled)...")
            api.isEnabled = enabled
            return callIsEnabled(api) == enabled
        } catch (ex: Exception) {
            Logger.warn(TAG, "${api::class.java}:setEnabled calling failed, reason=$ex")
        }

        return null
    }
}
