package com.valsaro.pr.adapt.support.net.valdenix

import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException

/**
 * Vendor-neutral control of Wi-Fi calling ("ValdeNix"); each implementation may throw
 * ImsManagerException.
 */
interface ValdeNixApi {

    @Throws(ImsManagerException::class)
    fun isApiAvailable(): Boolean

    /**
     * Both reading and setting may throw ImsManagerException, so guard plain property access too.
     */
    var isEnabled: Boolean
        @Throws(ImsManagerException::class)
        get
        @Throws(ImsManagerException::class)
        set
}
