/*
 * Chooses one ValdeNixApi implementation by SDK level on first use and forwards the availability
 * check and the enabled flag to it, so nothing is chosen or can fail at construction time.
 */
package com.valsaro.pr.adapt.support.net.valdenix

import android.content.Context
import android.os.Build
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException

open class ValdeNixApiSelector(private val context: Context) : ValdeNixApi {

    private val lazyApi = lazy<ValdeNixApi> {
        // Branch order matters: SDK 31 must be tested before 24, which it also satisfies. Below 24
        // a combined list of two implementations is used, tried in list order.
        when {
            Build.VERSION.SDK_INT >= 31 -> throw ImsManagerException("No Samsung API available for Android 12+")
            Build.VERSION.SDK_INT >= 24 -> ValdeNixSamsungNougatApi(context)
            else -> ValdeNixCombinedApi(listOf(
                    ValdeNixSamsungApi(context),
                    ValdeNixSamsung2Api23(context)
            ))
        }
    }
    private val api get() = lazyApi.value

    override fun isApiAvailable(): Boolean = api.isApiAvailable()

    override var isEnabled: Boolean
        @Throws(ImsManagerException::class)
        get() = api.isEnabled
        @Throws(ImsManagerException::class)
        set(value) {
            api.isEnabled = value
        }
}
