package com.valsaro.pr.adapt.support.net.valdenix

import android.content.Context
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException
import app.services.imsSettings
import app.text.ExceptionTranslator

/**
 * Always reports itself available and keeps the state in the IMS settings.
 */
open class ValdeNixNativeApi(private val context: Context) : ValdeNixApi {

    @Throws(ImsManagerException::class)
    override fun isApiAvailable(): Boolean = true

    override var isEnabled: Boolean
        @Throws(ImsManagerException::class)
        get() {
            return try {
                return context.imsSettings.isValdeNixEnabled()
            } catch (ex: Exception) {
                // Any IMS settings failure surfaces as ImsManagerException, the only type callers
                // declare to handle.
                throw ExceptionTranslator.translate(ex, ImsManagerException::class.java) { ImsManagerException(it) }
            }
        }
        @Throws(ImsManagerException::class)
        set(enabled) {
            try {
                context.imsSettings.setValdeNixEnabled(enabled)
            } catch (ex: Exception) {
                throw ExceptionTranslator.translate(ex, ImsManagerException::class.java) { ImsManagerException(it) }
            }
        }
}
