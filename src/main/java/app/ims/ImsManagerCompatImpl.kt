/*
 * Reads and writes the VoLTE (enhanced 4G LTE) and Wi-Fi calling settings behind ImsSettings,
 * choosing a helper by SDK level on every call. Below Q the legacy helper calls static methods of
 * the hidden com.android.ims.ImsManager with the Context. On Q, VoLTE calls go to a per-phone
 * ImsManager instance from resolveImsService, and Wi-Fi calling goes to an ImsMmTelManager built
 * by reflection. From R on, the public ImsManager system service supplies the ImsMmTelManager.
 * Helpers are created fresh for each call and keep no state, so the stored context is the only
 * shared value; no method except isImsAvailable catches the reflection failures.
 */
package app.ims

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.ims.ImsManager
import android.telephony.ims.ImsMmTelManager
import androidx.core.content.getSystemService
import app.reflect.Reflection
import app.reflect.methodOf
import app.reflect.methodOfClass
import com.valsaro.pr.adapt.commons.reflect.ReflectionException
import logging.Logger

class ImsManagerCompatImpl(private var context: Context) : ImsSettings {
    /**
     * Only checks that the hidden class can be loaded, without calling into it; any Exception is
     * logged and turned into false.
     */
    override fun isImsAvailable(): Boolean {
        return try {
            Reflection.forName("com.android.ims.ImsManager")
            true
        } catch (e: Exception) {
            Logger.log(TAG, "com.android.ims.ImsManager retrieving failed, e=$e")
            false
        }
    }

    /**
     * Q and above ask the resolved ImsManager instance with no arguments; older releases call the
     * static variant that takes the Context.
     */
    override fun isVolteEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29ImsHelper().isEnhanced4gLteEnabledByUser(context)
        } else {
            LegacyImsHelper().isEnhanced4gLteEnabledByUser(context)
        }
    }

    /**
     * Follows the same SDK split as isVolteEnabled, so a value written here is read back through
     * the matching helper.
     */
    override fun setVolteEnabled(enabled: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29ImsHelper().setEnhanced4gLteEnabled(context, enabled)
        } else {
            LegacyImsHelper().setEnhanced4gLteEnabled(context, enabled)
        }
    }

    /**
     * Has no SDK check: on every release it goes through the resolved ImsManager instance and its
     * setAdvanced4GMode method.
     */
    override fun setVoLteEnabledForDefaultSubscriber(enabled: Boolean) {
        LegacyImsHelper().setAdvanced4gMode(context, enabled)
    }

    /**
     * The chain changes the Wi-Fi calling setting (setVoWiFiSettingEnabled or setWfcSetting), the
     * same one isValdeNixEnabled reads.
     */
    override fun setValdeNixEnabled(enabled: Boolean) {
        // The checks run from the highest level down, so on SDK 29 the R test fails and the Q
        // branch is taken, while on SDK 30 or above only the first branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30ImsHelper().setVoWifiEnabled(context, enabled)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29ImsHelper().setVoWifiEnabled(enabled)
        } else {
            LegacyImsHelper().setWfcEnabled(context, enabled)
        }
    }

    /**
     * Uses the same three-way split as setValdeNixEnabled, so reads and writes reach the same
     * manager on each release.
     */
    override fun isValdeNixEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30ImsHelper().isVoWifiEnabled(context)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29ImsHelper().isVoWifiEnabled()
        } else {
            LegacyImsHelper().isWfcEnabledByUser(context)
        }
    }

    /**
     * Each method looks up a method of com.android.ims.ImsManager by its name and parameter types,
     * then invokes it with the Context as the first argument.
     */
    @Suppress("DEPRECATION")
    private class LegacyImsHelper {
        fun isEnhanced4gLteEnabledByUser(context: Context): Boolean {
            return methodOfClass(
                className = "com.android.ims.ImsManager",
                methodName = "isEnhanced4gLteModeSettingEnabledByUser",
                Context::class.java
            ).invoke(context)
                .getOrThrow<Boolean>("Failed to get IMS class")
        }

        fun isWfcEnabledByUser(context: Context): Boolean =
            methodOfClass(
                className = "com.android.ims.ImsManager",
                methodName = "isWfcEnabledByUser", Context::class.java
            )
                .invoke(context)
                .getOrThrow<Boolean>("Failed to get IMS class")

        /**
         * Unlike the other legacy methods this one needs an instance, so it first resolves the
         * ImsManager for the default voice phone.
         */
        fun setAdvanced4gMode(context: Context, enabled: Boolean) {
            resolveImsService(context).methodOf("setAdvanced4GMode", Boolean::class.java).invoke(enabled)
        }

        @Suppress("DEPRECATION")
        fun setEnhanced4gLteEnabled(context: Context, enabled: Boolean) {
            methodOfClass(
                className = "com.android.ims.ImsManager",
                methodName = "setEnhanced4gLteModeSetting",
                Context::class.java, Boolean::class.java
            )
                .invoke(context, enabled)
        }

        @Suppress("DEPRECATION")
        fun setWfcEnabled(context: Context, enabled: Boolean) {
            methodOfClass(
                className = "com.android.ims.ImsManager",
                methodName = "setWfcSetting",
                Context::class.java, Boolean::class.java
            )
                .invoke(context, enabled)
        }
    }

    /**
     * VoLTE calls go to the per-phone ImsManager instance, while Wi-Fi calling goes to an
     * ImsMmTelManager for the default subscription.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private class Api29ImsHelper {
        fun isEnhanced4gLteEnabledByUser(context: Context): Boolean {
            return resolveImsService(context)
                .methodOf("isEnhanced4gLteModeSettingEnabledByUser")
                .invoke()
                .getOrThrow<Boolean>("Failed to get IMS class")
        }

        fun isVoWifiEnabled(): Boolean {
            return getImsMmTelManager2()
                .methodOf("isVoWiFiSettingEnabled")
                .invoke()
                .getOrThrow<Boolean>("Failed to get IMS class")
        }

        fun setEnhanced4gLteEnabled(context: Context, enabled: Boolean) {
            resolveImsService(context)
                .methodOf("setEnhanced4gLteModeSetting", Boolean::class.java)
                .invoke(enabled)
        }

        /**
         * Builds the manager by calling createForSubscriptionId reflectively, because the public
         * factory is not used before R; a fresh manager is made on each call.
         */
        @Throws(ReflectionException::class)
        private fun getImsMmTelManager2(): Any {
            return methodOfClass(
                className = "android.telephony.ims.ImsMmTelManager",
                methodName = "createForSubscriptionId", Int::class.java
            ).invoke(SubscriptionManager.getDefaultSubscriptionId())
                .getOrThrow("Failed to get IMS class")
        }

        fun setVoWifiEnabled(enabled: Boolean) {
            getImsMmTelManager2()
                .methodOf("setVoWiFiSettingEnabled", Boolean::class.java)
                .invoke(enabled)
        }
    }

    /**
     * Reads use the public isVoWiFiSettingEnabled property, while the setter is still reached
     * through reflection on the public manager object.
     */
    @TargetApi(Build.VERSION_CODES.R)
    private class Api30ImsHelper {
        /**
         * The lint permission check is silenced, so the caller must already hold whatever
         * permission the platform demands for this read.
         */
        @SuppressLint("MissingPermission")
        fun isVoWifiEnabled(context: Context): Boolean {
            return getImsMmTel(context).isVoWiFiSettingEnabled
        }

        fun setVoWifiEnabled(context: Context, enabled: Boolean) {
            getImsMmTel(context)
                .methodOf("setVoWiFiSettingEnabled", Boolean::class.java)
                .invoke(enabled)
        }

        /**
         * A missing system service is turned into a SecurityException, so callers see a failure
         * instead of a null manager.
         */
        private fun getImsMmTel(context: Context): ImsMmTelManager {
            val imsManager = context.getSystemService<ImsManager>()
                ?: throw SecurityException("Missing IMS manager")
            return imsManager.getImsMmTelManager(SubscriptionManager.getDefaultSubscriptionId())
        }
    }

    companion object {
        private val TAG = Logger.createTag("RealImsManagerCompat")

        // Obtains com.android.ims.ImsManager for the default voice phone.
        @Throws(ReflectionException::class)
        private fun resolveImsService(context: Context): Any {
            // A failure to read the voice phone id stops here, before getInstance is looked up,
            // with its own message.
            val phoneId = SubscriptionManager::class.methodOf("getDefaultVoicePhoneId").invoke()
                .getOrThrow<Int>("Failed to get Voice phone ID")
            // The returned object is typed as Any, so callers reach its methods only by name
            // through methodOf.
            return methodOfClass(
                className = "com.android.ims.ImsManager",
                methodName = "getInstance",
                Context::class.java, Int::class.java
            ).invoke(context, phoneId)
                .getOrThrow("Failed to get IMS class")
        }
    }
}
