package com.valsaro.pr.adapt.android.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.util.concurrent.TimeUnit;

import app.text.Optional;
import app.text.Preconditions;

@SuppressWarnings("WeakerAccess")
public class SystemSettings {

    /**
     * Interaction feedback types;
     */
    public static enum InteractionType {
        DIAL_PAD("dtmf_tone"),
        SCREEN_LOCK("lockscreen_sounds_enabled"),
        TOUCH("sound_effects_enabled"),
        VIBRATE_ON_TOUCH("haptic_feedback_enabled");

        /**
         * Returns the settings key for the given type; throws NullPointerException on null.
         */
        static String getPropertyName(InteractionType interactionType) {
            return interactionType.propertyName;
        }

        InteractionType(String p) {
            propertyName = p;
        }

        private final String propertyName;
    }

    /**
     * Zen mode codes;
     */
    public static enum ZenMode {
        OFF(0),
        IMPORTANT_ONLY(1),
        NO_INTERRUPTIONS(2),
        ALARMS(3);

        private final int zenCode;

        public int getZenCode() {
            return zenCode;
        }

        ZenMode(final int mode) {
            zenCode = mode;
        }
    }

    /**
     * Screen sleep timeouts;
     */
    public static enum SleepTime {
        SLEEP_15S(15),
        SLEEP_30S(30),
        SLEEP_1MIN(60),
        SLEEP_2MIN(120),
        SLEEP_5MIN(300),
        SLEEP_10MIN(600),
        /**
         * 60 * 30 = 1800 seconds, which is 30 minutes.
         */
        SLEEP_30MIN(60 * 30);

        private final int timeInSec;

        static int getTimeInSec(SleepTime sleepTime) {
            return sleepTime.timeInSec;
        }

        SleepTime(final int time) {
            timeInSec = time;
        }
    }

    /**
     * The strings are the raw "12"/"24" values stored in the time format setting.
     */
    public static enum TimeFormat {
        FORMAT_12("12"), FORMAT_24("24");

        private final String format;

        static String getFormat(TimeFormat timeFormat) {
            return timeFormat.format;
        }

        TimeFormat(final String value) {
            format = value;
        }
    }

    private final WfcSettingSource wfcSettings;
    private final Context context;
    private final SettingsProvider globalProvider;
    private final SettingsProvider secureProvider;
    private final SettingsProvider systemProvider;

    /**
     * All three providers are built from the same context, so they share its content resolver.
     */
    SystemSettings(Context ctx,
                   WfcSettingSource wfcSettingSource,
                   SettingsProviderFactory providerFactory) {
        context = ctx;
        wfcSettings = wfcSettingSource;
        systemProvider = providerFactory.createSystemProvider(context);
        secureProvider = providerFactory.createSecureProvider(context);
        globalProvider = providerFactory.createGlobalProvider(context);
    }

    private Optional<Boolean> toEnabledFlag(final Optional<Integer> settingOpt) {
        return toFlagEquals(settingOpt, 1);
    }

    /**
     * Empty input stays empty, so "unknown" is never reported as false.
     */
    private Optional<Boolean> toFlagEquals(final Optional<Integer> settingOpt,
                                           final int value) {
        if (!settingOpt.isPresent()) {
            return Optional.empty();
        }
        final int setting = settingOpt.get();

        return Optional.of(setting == value);
    }

    private boolean setFlag(final SettingsProvider provider,
                            final String property,
                            final boolean value) {
        return setFlagWithValues(provider, property, value, 1, 0);
    }

    /**
     * The enabled and disabled values are passed in because some settings use inverted encodings.
     */
    private boolean setFlagWithValues(final SettingsProvider provider,
                                      final String property,
                                      final boolean value,
                                      final int enabledValue,
                                      final int disabledValue) {
        return provider.ensureIntSetting(
            property,
            value ? enabledValue : disabledValue);
    }

    /**
     * Set "Show touches"
     *
     * @param value desired state
     * @return state was changed?
     */
    public boolean setShowTouches(final boolean value) {
        return setFlag(systemProvider, "show_touches", value);
    }

    /**
     * Set New time format
     *
     * @param value new time format
     * @return state was changed?
     */
    public boolean setTimeFormat(TimeFormat value) {
        Preconditions.checkNotNull(value);

        return systemProvider.ensureStringSetting(
            Settings.System.TIME_12_24,
            TimeFormat.getFormat(value));
    }

    /**
     * Set VoLTE networks flag
     *
     * @param value desired state
     * @return state was changed?
     */
    public boolean setVoLTE(boolean value) {
        return setFlag(globalProvider, "VoLTE", value);
    }

    /**
     * Set voice call type flag
     *
     * @param value desired state
     * @return state was changed?
     */
    public boolean setVoiceCallType(boolean value) {
        // This setting is inverted: true writes 0 and false writes 1, matching isVoiceCallType.
        return setFlagWithValues(
            systemProvider,
            "voicecall_type",
            value,
            0,
            1);
    }

    /**
     * Set the WifiAp Default Status flag
     *
     * @param value desired state
     * @return state was changed?
     */
    public boolean setWifiApDefaultStatus(boolean value) {
        return setFlag(secureProvider, "wifi_ap_default_status", value);
    }

    /**
     * Set WFC (Wi-Fi calling) enabled flag
     *
     * @param value desired state
     * @return state was changed?
     */
    public boolean setWfcEnabled(boolean value) {
        // Without a WFC key for this device nothing is written and false is returned.
        final Optional<String> wfcSetting = wfcSettings.getWfcSettingKey();
        return wfcSetting.isPresent() &&
            setFlag(globalProvider, wfcSetting.get(), value);
    }

    /**
     * Get "ANDROID_ID" property
     *
     * @return get optional with secure android ID
     */
    @SuppressLint("HardwareIds")
    public Optional<String> getAndroidId() {
        return secureProvider.getStringSetting(Settings.Secure.ANDROID_ID);
    }

    /**
     * Get "LOCATION_MODE" property
     *
     * @return get optional with location mode
     */
    public Optional<Integer> getLocationMode() {
        return secureProvider.getIntSetting(Settings.Secure.LOCATION_MODE);
    }

    /**
     * Get "Time Format" property
     *
     * @return get new time format
     */
    public TimeFormat getTimeFormat() {
        // Reads the effective format through DateFormat rather than the raw stored setting.
        return DateFormat.is24HourFormat(context)
            ? TimeFormat.FORMAT_24 : TimeFormat.FORMAT_12;
    }

    /**
     * Get "shall airplane mode be enabled?" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isAirplaneModeOn() {
        return toEnabledFlag(
            globalProvider.getIntSetting(Settings.Global.AIRPLANE_MODE_ON));
    }

    /**
     * Get "Date & Time automation enabled" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isAutoTime() {
        return toEnabledFlag(
            globalProvider.getIntSetting(Settings.Global.AUTO_TIME));
    }

    /**
     * Get "4G LTE networks preferred" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isDataNetworkEnhanced4gLteMode() {
        return toEnabledFlag(
            secureProvider.getIntSetting("data_network_enhanced_4g_lte_mode"));
    }

    /**
     * Get "Developer Options Enabled" flag
     *
     * @return development settings enabled?
     */
    public Optional<Boolean> isDevelopmentSettingsEnabled() {
        return toEnabledFlag(globalProvider.getIntSetting(
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED));
    }

    /**
     * Get "Install non-market apps enabled" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isInstallNonMarketApps() {
        return toEnabledFlag(secureProvider.getIntSetting(
            Settings.Secure.INSTALL_NON_MARKET_APPS));
    }

    /**
     * Get "Show processes running" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isShowProcesses() {
        return toEnabledFlag(
            globalProvider.getIntSetting("show_processes"));
    }

    /**
     * Is "Device provisioned" flag
     *
     * @return handle to the named setting
     */
    public NamedSetting getDeviceProvisioned() {
        // Returns a handle instead of a value, so callers can reread it or watch its URI later.
        return new NamedSetting(Settings.Global.DEVICE_PROVISIONED,
                                globalProvider);
    }

    /**
     * The name RanNetworkValidator uses for {@link #getDeviceProvisioned()}.
     *
     * @return handle to the named setting
     */
    public NamedSetting isProvisioned() {
        return getDeviceProvisioned();
    }

    /**
     * Get "VoLTE networks selected" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isVoLTE() {
        return toEnabledFlag(
            globalProvider.getIntSetting("VoLTE"));
    }

    /**
     * Get "Voicecall type" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isVoiceCallType() {
        // Inverted like setVoiceCallType: a stored 0 reads as true.
        return toFlagEquals(
            systemProvider.getIntSetting("voicecall_type"), 0);
    }

    /**
     * Get "WFC (Wifi calling)" flag
     *
     * @return get optional state
     */
    public Optional<Boolean> isWfcEnabled() {
        final Optional<String> wfcSetting = wfcSettings.getWfcSettingKey();

        // Empty means the device has no WFC key; this differs from a stored value of 0.
        if (!wfcSetting.isPresent()) {
            return Optional.empty();
        }

        return toEnabledFlag(globalProvider.getIntSetting(wfcSetting.get()));
    }

    /**
     * Set "ADB enabled" flag
     *
     * @param enabled desired state
     * @return state was changed?
     */
    public boolean setAdbEnabled(boolean enabled) {
        return setFlag(globalProvider, Settings.Global.ADB_ENABLED, enabled);
    }

    /**
     * Set "Shall airplane mode be enabled" flag
     *
     * @param value desired state
     * @return state was changed?
     */
    public boolean setAirplaneModeOn(boolean value) {
        return setFlag(globalProvider, Settings.Global.AIRPLANE_MODE_ON, value);
    }

    /**
     * Set "Date & Time automation enabled" flag
     *
     * @param enabled desired state
     * @return state was changed?
     */
    public boolean setAutoTime(boolean enabled) {
        return setFlag(globalProvider, Settings.Global.AUTO_TIME, enabled);
    }

    /**
     * Set "Auto timezone enabled" flag
     *
     * @param enabled desired state
     * @return state was changed?
     */
    public boolean setAutoTimeZone(boolean enabled) {
        return setFlag(globalProvider, Settings.Global.AUTO_TIME_ZONE, enabled);
    }

    /**
     * Set "Rotation enabled" flag
     *
     * @param enabled desired state
     * @return state was changed?
     */
    public boolean setAccelerometerRotation(boolean enabled) {
        return setFlag(
            systemProvider,
            Settings.System.ACCELEROMETER_ROTATION,
            enabled);
    }

    /**
     * Set "4G LTE networks preferred" flag
     *
     * @param value desired state
     * @return state was changed?
     */
    public boolean setDataNetworkEnhanced4gLteMode(boolean value) {
        return setFlag(secureProvider, "data_network_enhanced_4g_lte_mode", value);
    }

    /**
     * Set new sleep time
     *
     * @param value new sleep time
     * @return state was changed?
     */
    public boolean setScreenOffTimeout(SleepTime value) {
        Preconditions.checkNotNull(value);

        // Stored in milliseconds, e.g. SLEEP_2MIN gives 120 * 1000 = 120000; the largest, 1800000,
        // fits in an int.
        return systemProvider.ensureIntSetting(
            Settings.System.SCREEN_OFF_TIMEOUT,
            (int) TimeUnit.SECONDS.toMillis(SleepTime.getTimeInSec(value)));
    }

    /**
     * Set interaction enabled
     *
     * @param type source
     * @param value sound is enabled?
     * @return state was changed?
     */
    public boolean setInteractionEnabled(InteractionType type, boolean value) {
        Preconditions.checkNotNull(type);

        return setFlag(systemProvider,
            InteractionType.getPropertyName(type),
            value);
    }

    /**
     * Set new location mode
     *
     * @param newMode location mode
     * @return state was changed?
     */
    @SuppressWarnings("SameParameterValue")
    public boolean setLocationMode(int newMode) {
        // The mode is written unchecked; any int reaches the secure provider.
        return secureProvider.ensureIntSetting(
            Settings.Secure.LOCATION_MODE,
            newMode);
    }

    /**
     * Set show processes enabled
     *
     * @param value show processes is enabled?
     * @return state was changed?
     */
    public boolean setShowProcesses(boolean value) {
        return setFlag(globalProvider, "show_processes", value);
    }

    /**
     * Enable pointer location
     *
     * @param showPointer whether to show the pointer on the screen
     * @return state was changed?
     */
    public boolean setPointerLocation(boolean showPointer) {
        return setFlag(
                systemProvider, "pointer_location", showPointer);
    }
}
