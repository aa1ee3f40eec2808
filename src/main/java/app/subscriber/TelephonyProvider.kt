package app.subscriber

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.core.telephony.TelephonyManagerCompat
import app.reflect.methodOf
import app.services.safeTelephonyCall
import app.services.withPlatform
import bluetoothservice.Shell
import bluetoothservice.ShellCommand
import java.util.concurrent.Executor
import app.subscriber.PhoneStateListenerHolder as ServiceStateListener

/**
 * Implements PhoneSubscriberInfo; shell is used only by the iphonesubinfo fallbacks, and no
 * telephony state is cached between calls. In this file ServiceStateListener is an import alias
 * for PhoneStateListenerHolder, while ServiceStateListener.ServiceStateListener is the nested
 * holder subtype that actually receives service-state events.
 */
class TelephonyProvider(
    private val context: Context,
    private val shell: Shell
) : PhoneSubscriberInfo {
    /**
     * A null from safeTelephonyCall passes straight to the caller; otherwise this is the platform
     * data activity code.
     */
    override fun getDataActivity(): Int? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { getDataActivityCallSafe(this) }
    }

    override fun getSimState(): Int? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            getSimStateCallSafe(this)
        }

    override fun getSimOperatorName(): String? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) {
            getSimOperatorNameCallSafe(this)
        }
    }

    /**
     * API 31 and up reads getCallStateForSubscription through Api31; older releases use the plain
     * getCallState through LegacyApi.
     */
    override fun getCallState(): Int? = if (Build.VERSION.SDK_INT >= 31) {
        Api31().getCallStateForSubscription(context)
    } else {
        LegacyApi().getCallState(context)
    }

    override fun getRadioVersion(): String? = Build.getRadioVersion()

    /**
     * Three tiers: 31 and up uses setDataEnabledForReason, 26 to 30 the public setDataEnabled, and
     * below 26 a reflective setDataEnabled. Each returns true when its call finished with a
     * non-null result, not after checking that data was actually switched.
     */
    override fun setDataEnabled(enabled: Boolean): Boolean {
        return if (Build.VERSION.SDK_INT >= 31) {
            Api31().setDataEnabledForReason(context, enabled)
        } else if (Build.VERSION.SDK_INT >= 26) {
            Api26().setDataEnabled(context, enabled)
        } else {
            LegacyApi().setDataEnabled(context, enabled)
        }
    }

    override fun getDataState(): Int? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            getDataStateCallSafe(this)
        }

    override fun isNetworkRoaming(): Boolean? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { isNetworkRoamingCallSafe(this) }
    }

    /**
     * From 26 this reads the isDataEnabled property; older releases call the hidden getDataEnabled
     * by reflection, which gives null when the invocation yields no Boolean.
     */
    override fun isDataEnabled(): Boolean? = if (Build.VERSION.SDK_INT >= 26) {
        Api26().getDataEnabled(context)
    } else {
        LegacyApi().isDataEnabled(context)
    }

    /**
     * From API 29 the hidden setDataRoamingEnabled is invoked by reflection; before that the
     * roaming flag is written straight into Settings.Global.
     */
    override fun setDataRoamingEnabled(enabled: Boolean): Boolean {
        return if (Build.VERSION.SDK_INT >= 29) {
            Api29().setDataRoamingEnabled(context, enabled)
        } else {
            LegacyApi().setDataRoamingEnabled(context, enabled)
        }
    }

    /**
     * API 29 and up asks TelephonyManager; earlier releases read Settings.Global and map the
     * stored integer to a Boolean.
     */
    override fun isDataRoamingEnabled(): Boolean? = if (Build.VERSION.SDK_INT >= 29) {
        Api29().getDataRoamingEnabled(context)
    } else {
        LegacyApi().isDataRoamingEnabled(context)
    }

    /**
     * Delegates to getNetworkTypeCallSafe, which prefers the data network type from API 24.
     */
    @SuppressLint("MissingPermission")
    override fun getNetworkType(): Int? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { getNetworkTypeCallSafe(this) }
    }

    /**
     * Two sources in order: TelephonyManagerCompat.getImei, then, only when that yields null, the
     * shell fallback with transaction code 1 and ImeiParser. A null from both means the IMEI is
     * unavailable.
     */
    @SuppressLint("MissingPermission")
    override fun getImei(): String? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { getImeiCompat(this) }
            ?: shell.withPlatform { getImeiFromService() }
    }

    /**
     * Same two-step lookup as getImei, with transaction code 7 and ImsiParser for the shell
     * fallback.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getSubscriberId(): String? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { getSubscriberIdCallSafe(this) }
            ?: shell.withPlatform { getSubscriberIdFromService() }
    }

    /**
     * Same two-step lookup as getImei, with transaction code 17 and MsisdnParser for the shell
     * fallback.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getLine1Number(): String? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { getLine1NumberCallSafe(this) }
            ?: shell.withPlatform { getLine1NumberFromService() }
    }

    @SuppressLint("MissingPermission")
    override fun getGroupIdLevel1(): String? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { getGroupIdLevel1CallSafe(this) }
    }

    override fun getSimOperator(): String? {
        val manager =
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return safeTelephonyCall(manager) { getSimOperatorCallSafe(this) }
    }

    /**
     * Must receive the same holder that was passed to listenPhoneState, because the platform
     * callback to remove is read back from that holder; the SDK split matches listenPhoneState so
     * the matching reference is checked.
     */
    override fun stopListening(listener: ServiceStateListener) {
        if (Build.VERSION.SDK_INT >= 31) {
            Api31().unregisterCallback(context, listener)
        } else {
            LegacyApi().removeServiceStateListener(context, listener)
        }
    }

    /**
     * Leaves the SDK-specific IMEI call to the androidx compat wrapper instead of branching here.
     */
    private fun getImeiCompat(telephonyManager: TelephonyManager): String? {
        return TelephonyManagerCompat.getImei(telephonyManager)
    }

    /**
     * Declared as a Shell extension so it can run inside shell.withPlatform with the shell as
     * receiver; each code and parser pair here must stay matched.
     */
    private fun Shell.getImeiFromService(): String? {
        return invokeIPhoneSubInfo(1, ImeiParser())
    }

    private fun getLine1NumberCallSafe(manager: TelephonyManager): String? {
        return manager.line1Number
    }

    private fun Shell.getLine1NumberFromService(): String? {
        return invokeIPhoneSubInfo(17, MsisdnParser())
    }

    private fun getSubscriberIdCallSafe(manager: TelephonyManager): String? {
        return manager.subscriberId
    }

    private fun Shell.getSubscriberIdFromService(): String? {
        return invokeIPhoneSubInfo(7, ImsiParser())
    }

    // Runs "service call iphonesubinfo <code>" and returns the parsed value when the command succeeds.
    private fun Shell.invokeIPhoneSubInfo(code: Int, parser: PhoneSubInfoParser): String? {
        // Builds "service call iphonesubinfo <code>" with stderr merged into stdout, so the parser
        // sees error text too; execute is handed the parser, whose result is read afterwards.
        val status = ShellCommand.newBuilder(this)
            .addArgs("service", "call", "iphonesubinfo", code.toString())
            .redirectErrorStream(true)
            .execute(parser)
        // A non-zero exit status discards whatever the parser collected: status 1 yields null even
        // if parser.result was set.
        return if (status == 0) parser.result else null
    }

    /**
     * On 31 and up a TelephonyCallback is registered with directExecutor; below 31 the
     * PhoneStateListener registration itself is run on directExecutor. Either way the created
     * callback is saved in the holder for stopListening.
     */
    override fun listenPhoneState(directExecutor: Executor, listener: ServiceStateListener) {
        if (Build.VERSION.SDK_INT >= 31) {
            Api31().registerCallback(context, directExecutor, listener)
        } else {
            LegacyApi().addServiceStateListener(context, directExecutor, listener)
        }
    }

    /**
     * From API 24 returns getDataNetworkType, the technology used for data; earlier releases offer
     * only getNetworkType.
     */
    private fun getNetworkTypeCallSafe(manager: TelephonyManager): Int {
        return if (Build.VERSION.SDK_INT >= 24) {
            manager.getDataNetworkType()
        } else {
            manager.getNetworkType()
        }
    }

    private fun getDataStateCallSafe(manager: TelephonyManager): Int {
        return manager.getDataState()
    }

    private fun getSimStateCallSafe(manager: TelephonyManager): Int {
        return manager.getSimState()
    }

    private fun isNetworkRoamingCallSafe(manager: TelephonyManager): Boolean {
        return manager.isNetworkRoaming()
    }

    private fun getDataActivityCallSafe(manager: TelephonyManager): Int {
        return manager.getDataActivity()
    }

    private fun getGroupIdLevel1CallSafe(manager: TelephonyManager): String? {
        return manager.getGroupIdLevel1()
    }

    private fun getSimOperatorCallSafe(manager: TelephonyManager): String? {
        return manager.getSimOperator()
    }

    private fun getSimOperatorNameCallSafe(manager: TelephonyManager): String? {
        return manager.getSimOperatorName()
    }

    /**
     * getDeviceId is reached by reflection and its target cast to String?, so a non-String return
     * would throw ClassCastException inside the safeTelephonyCall block.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getDeviceId(): String? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            methodOf(this, "getDeviceId").invoke().target as String?
        }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getSimSerialNumber(): String? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            simSerialNumber
        }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getMeid(): String? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            meid
        }

    override fun getPhoneType(): Int? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            phoneType
        }

    /**
     * Gives the same answer as isNetworkRoaming; unlike isVoiceRoaming it does not read the
     * service state.
     */
    override fun isRoaming(): Boolean? = isNetworkRoaming()

    /**
     * The voice registration's roaming type from the service state; null before the first
     * service state is known.
     */
    @SuppressLint("MissingPermission")
    override fun isVoiceRoaming(): Boolean? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            serviceState?.roaming
        }

    override fun getCarrierId(): Int? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            simCarrierId
        }

    /** The hidden isVolteAvailable, by reflection; null where the platform lacks it. */
    override fun isVolteRegistered(): Boolean? =
        safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
            methodOf(this, "isVolteAvailable").invoke().target as Boolean?
        }

    /**
     * Helpers for API 29 and up; the class holds no state, so a fresh instance per call only costs
     * an allocation.
     */
    @TargetApi(29)
    private class Api29 {
        @SuppressLint("MissingPermission")
        fun getDataRoamingEnabled(context: Context): Boolean? {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                readDataRoamingEnabled(this)
            }
        }

        /**
         * The elvis turns a null from safeTelephonyCall into false, so callers always get a plain
         * Boolean.
         */
        fun setDataRoamingEnabled(context: Context, enabled: Boolean): Boolean {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                writeDataRoamingEnabled(enabled, this)
            } ?: false
        }

        private fun readDataRoamingEnabled(manager: TelephonyManager): Boolean {
            return manager.isDataRoamingEnabled
        }

        /**
         * Reports true as soon as the reflective invocation returns; the call's own outcome is not
         * checked, so true only means no failure surfaced.
         */
        private fun writeDataRoamingEnabled(enabled: Boolean, manager: TelephonyManager): Boolean {
            methodOf(manager, "setDataRoamingEnabled", java.lang.Boolean.TYPE).invoke(enabled)
            return true
        }

    }

    /**
     * Helpers for API 31 and up, covering data enabling, call state and TelephonyCallback
     * registration.
     */
    @TargetApi(31)
    private class Api31 {
        @SuppressLint("MissingPermission")
        fun setDataEnabledForReason(context: Context, enabled: Boolean): Boolean {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                // The reason argument is 0; the call returns Unit, so the != null check below only
                // tells whether safeTelephonyCall let the call complete.
                this.setDataEnabledForReason(
                    0,
                    enabled
                )
            } != null
        }

        fun registerCallback(
            context: Context,
            directExecutor: Executor,
            listener: ServiceStateListener
        ) {
            // The callback is stored in the holder before registering so unregisterCallback can
            // find it; registration then throws SecurityException when no TelephonyManager is
            // returned.
            val callbackStateListener = CallbackStateListener(listener)
            listener.telephonyCallbackRef.set(callbackStateListener)
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
                ?.registerTelephonyCallback(
                    directExecutor,
                    callbackStateListener
                )
                ?: throw SecurityException("TelephonyManager not available")
        }

        fun unregisterCallback(context: Context, listener: ServiceStateListener) {
            // getAndSet(null) takes the callback and clears the holder in one step, so a second
            // stop call finds null and does nothing.
            val telephonyCallback =
                listener.telephonyCallbackRef.getAndSet(null) as TelephonyCallback?
            telephonyCallback?.let {
                ContextCompat.getSystemService(context, TelephonyManager::class.java)
                    ?.unregisterTelephonyCallback(
                        it
                    )
                    ?: throw SecurityException("TelephonyManager not available")
            }
        }

        @SuppressLint("MissingPermission")
        fun getCallStateForSubscription(context: Context): Int? {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                readCallStateForSubscription(this)
            }
        }

        private fun readCallStateForSubscription(manager: TelephonyManager): Int {
            return manager.getCallStateForSubscription()
        }

        /**
         * Adapter from TelephonyCallback to the holder; only service-state changes are forwarded,
         * and only when the holder is the nested ServiceStateListener subtype, otherwise events
         * are dropped.
         */
        private class CallbackStateListener(
            private val legacyListener: app.subscriber.PhoneStateListenerHolder
        ) : TelephonyCallback(), TelephonyCallback.ServiceStateListener {
            override fun onServiceStateChanged(state: ServiceState) {
                (legacyListener as? app.subscriber.PhoneStateListenerHolder.ServiceStateListener)?.onServiceStateChanged(
                    state
                )
            }

        }

    }

    /**
     * Helpers for API 26 to 30, where TelephonyManager exposes setDataEnabled and isDataEnabled
     * publicly.
     */
    @TargetApi(26)
    private class Api26 {
        private fun writeDataEnabled(enabled: Boolean, manager: TelephonyManager) {
            manager.setDataEnabled(enabled)
        }

        @SuppressLint("MissingPermission")
        fun getDataEnabled(context: Context): Boolean? {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                readDataEnabled(
                    this
                )
            }
        }

        /**
         * writeDataEnabled returns Unit, so a non-null result means the call finished without
         * safeTelephonyCall yielding null.
         */
        @SuppressLint("MissingPermission")
        fun setDataEnabled(context: Context, enabled: Boolean): Boolean {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                writeDataEnabled(
                    enabled,
                    this
                )
            } != null
        }

        private fun readDataEnabled(manager: TelephonyManager): Boolean {
            return manager.isDataEnabled
        }
    }

    /**
     * Fallbacks for releases without the newer APIs, using reflection for hidden methods and
     * Settings.Global keys for roaming.
     */
    private class LegacyApi {
        /**
         * Success means a non-null reflective result; the returned object is otherwise not
         * inspected.
         */
        fun setDataEnabled(context: Context, enabled: Boolean): Boolean {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                setDataEnabledLegacy(this, enabled)
            } != null
        }

        // Reads the "data_roaming" setting, falling back to "data_roaming0".
        fun isDataRoamingEnabled(context: Context): Boolean? {
            // Settings.Global.getInt without a default throws SettingNotFoundException when the
            // key is absent; only a null from the first safeTelephonyCall moves on to
            // data_roaming0.
            val value =
                safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                    getDataRoamingSetting(context, this)
                } ?: safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                    getDataRoaming0Setting(context, this)
                }
            // Only a stored 1 counts as enabled: 1 gives true, 0 or 2 gives false, and null comes
            // back when neither key could be read.
            return value?.let { it == 1 }
        }

        fun getCallState(context: Context): Int? {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                getCallStateLegacy(this)
            }
        }

        /**
         * Removes by listening with flags 0, which stops every event for that PhoneStateListener;
         * a holder with nothing stored is ignored, but a missing TelephonyManager throws
         * SecurityException.
         */
        fun removeServiceStateListener(context: Context, listener: ServiceStateListener) {
            val legacyListener =
                listener.phoneStateListenerRef.getAndSet(null) as PhoneStateListener?
            if (legacyListener != null) {
                val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                if (telephonyManager != null) {
                    telephonyManager.listen(legacyListener, 0)
                } else throw SecurityException("TelephonyManager not available")
            }
        }

        fun addServiceStateListener(
            context: Context,
            directExecutor: Executor,
            listener: ServiceStateListener
        ) {
            // A holder that is not the service-state subtype gets LISTEN_NONE, so it is still
            // registered and stored but receives no events.
            val flags =
                if (listener is ServiceStateListener.ServiceStateListener) PhoneStateListener.LISTEN_SERVICE_STATE else PhoneStateListener.LISTEN_NONE
            // Registration runs on directExecutor, so a SecurityException from listenLegacy
            // surfaces wherever that executor runs the task.
            directExecutor.execute {
                listenLegacy(listener, context, flags)
            }
        }

        fun isDataEnabled(context: Context): Boolean? {
            return safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                isDataEnabledLegacy(this)
            }
        }

        /**
         * Returns putInt's Boolean, which the public roaming setter compares with TRUE.
         */
        private fun setDataRoaming0Enabled(
            context: Context,
            value: Int,
            manager: TelephonyManager
        ): Boolean {
            return Settings.Global.putInt(
                context.getContentResolver(),
                "data_roaming0",
                value
            )
        }

        /**
         * Private overload taking an Int; calls passing an Int value resolve here rather than to
         * the public Boolean setDataRoamingEnabled below.
         */
        private fun setDataRoamingEnabled(
            context: Context,
            value: Int,
            manager: TelephonyManager
        ): Boolean {
            return Settings.Global.putInt(
                context.getContentResolver(),
                "data_roaming",
                value
            )
        }

        /**
         * Creates the PhoneStateListener wrapper and saves it in the holder before calling listen,
         * so removeServiceStateListener can find the same instance.
         */
        private fun listenLegacy(listener: ServiceStateListener, context: Context, flags: Int) {
            val legacyListener = LegacyStateListener(listener)
            listener.phoneStateListenerRef.set(legacyListener)
            val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            if (telephonyManager != null) {
                telephonyManager.listen(legacyListener, flags)
            } else throw SecurityException("TelephonyManager not available")
        }

        // Writes the "data_roaming" setting, falling back to "data_roaming0" when that fails.
        fun setDataRoamingEnabled(context: Context, enabled: Boolean): Boolean {
            // Enabled maps to 1 and disabled to 0; this call resolves to the private Int overload,
            // not recursively to this method.
            val result = safeTelephonyCall(ContextCompat.getSystemService(context, TelephonyManager::class.java)) {
                setDataRoamingEnabled(context, if (enabled) 1 else 0, this)
            }
            // Example: enabling writes 1 to data_roaming; if putInt returns false or
            // safeTelephonyCall yields null, 1 is written to data_roaming0 instead.
            val successful =
                if (result == java.lang.Boolean.TRUE) result else safeTelephonyCall(
                    ContextCompat.getSystemService(
                        context,
                        TelephonyManager::class.java
                    )
                ) { setDataRoaming0Enabled(context, if (enabled) 1 else 0, this) }
            // True only when one of the two writes reported true; null or false from both gives
            // false.
            return successful == java.lang.Boolean.TRUE
        }

        /**
         * Reflective call to the hidden setDataEnabled taking a primitive boolean; the returned
         * invocation object is what setDataEnabled checks for null.
         */
        private fun setDataEnabledLegacy(manager: TelephonyManager, enabled: Boolean): Any {
            return methodOf(manager, "setDataEnabled", java.lang.Boolean.TYPE).invoke(enabled)
        }

        /**
         * Casts the reflective target to Boolean?, so a missing value yields null rather than
         * false.
         */
        private fun isDataEnabledLegacy(manager: TelephonyManager): Boolean? {
            return methodOf(manager, "getDataEnabled").invoke().target as Boolean?
        }

        private fun getCallStateLegacy(manager: TelephonyManager): Int {
            return manager.getCallState()
        }

        private fun getDataRoamingSetting(context: Context, manager: TelephonyManager): Int {
            return Settings.Global.getInt(context.getContentResolver(), "data_roaming")
        }

        private fun getDataRoaming0Setting(context: Context, manager: TelephonyManager): Int {
            return Settings.Global.getInt(context.getContentResolver(), "data_roaming0")
        }

        /**
         * PhoneStateListener counterpart of CallbackStateListener, forwarding the nullable
         * ServiceState only to the holder's service-state subtype.
         */
        private class LegacyStateListener(private val legacyListener: ServiceStateListener) :
            PhoneStateListener() {
            override fun onServiceStateChanged(serviceState: ServiceState?) {
                (legacyListener as? ServiceStateListener.ServiceStateListener)?.onServiceStateChanged(
                    serviceState
                )
            }
        }
    }

    companion object
}
