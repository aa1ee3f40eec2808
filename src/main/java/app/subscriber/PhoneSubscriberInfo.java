package app.subscriber;

import java.util.concurrent.Executor;

/**
 * Provides access to identifiers and state of the phone's radio.
 */
public interface PhoneSubscriberInfo {

    /**
     * Returns the unique subscriber ID, for example, the IMSI for a GSM phone.
     *
     * @return subscriber Id
     */
    String getSubscriberId();

    /**
     * Returns the unique device ID, for example, the IMEI for GSM and the MEID or ESN for CDMA phones.
     */
    String getDeviceId();

    /**
     * Returns the device IMEI.
     */
    String getImei();

    /**
     * Retrieves the serial number of the ICC, if applicable.
     */
    String getSimSerialNumber();

    /**
     * Retrieves the unique device ID.
     */
    String getMeid();

    /**
     * Returns the phone number string for line 1, for example, the MSISDN for a GSM phone.
     */
    String getLine1Number();

    /**
     * Returns the SIM state.
     */
    Integer getSimState();

    /**
     * The executor is the first argument and the holder receives the registered listener so
     * stopListening can remove it later.
     */
    void listenPhoneState(Executor listener, PhoneStateListenerHolder callback);

    /**
     * Should be given the same holder that was passed to listenPhoneState.
     */
    void stopListening(PhoneStateListenerHolder holder);

    /**
     * Returns the current state of data connectivity.
     */
    Integer getDataState();

    /**
     * Returns the data network type.
     */
    Integer getNetworkType();

    /**
     * Get type of current phone.
     */
    Integer getPhoneType();

    /**
     * Retrieve whether data roaming is enabled on the device.
     */
    Boolean isRoaming();

    /**
     * Voice roaming, reported separately from the data roaming state above.
     */
    Boolean isVoiceRoaming();

    /**
     * Returns the operator name.
     */
    String getSimOperator();

    /**
     * Sets whether data is enabled on the device.
     */
    boolean setDataEnabled(boolean isOn);

    /**
     * Returns the unique Carrier Id
     * @return carrier id
     */
    Integer getCarrierId();

    /**
     * Checks whether IMS Registration applied for Volte Feature.
     * @return true if Ims registered for volte
     */
    Boolean isVolteRegistered();

    /**
     * Set whether data roaming should be enabled on the device.
     */
    boolean setDataRoamingEnabled(boolean enabled);

    /** Returns the current data activity, one of TelephonyManager.DATA_ACTIVITY_*. */
    Integer getDataActivity();

    /** Returns the service provider name of the SIM. */
    String getSimOperatorName();

    /** Returns the call state, one of TelephonyManager.CALL_STATE_*. */
    Integer getCallState();

    /** Returns the baseband version. */
    String getRadioVersion();

    /** Whether the device is roaming on the current network. */
    Boolean isNetworkRoaming();

    /** Whether mobile data is enabled. */
    Boolean isDataEnabled();

    /** Whether data roaming is enabled. */
    Boolean isDataRoamingEnabled();

    /** Returns the group identifier level 1 of the SIM. */
    String getGroupIdLevel1();

    /** The SIM's GID1, as the brand resolver and the integrator API read it. */
    default String gid1() {
        return getGroupIdLevel1();
    }

    /** The data connection state (TelephonyManager.DATA_*), as the device status reports it. */
    default Integer getRanState() {
        return getDataState();
    }

    /** getDataActivity under the device status name. */
    default Integer getDataActivityType() {
        return getDataActivity();
    }

    /** isNetworkRoaming under the device status name. */
    default Boolean isInRoaming() {
        return isNetworkRoaming();
    }

    /**
     * The serial number the metadata report carries: the ICC's serial number.
     */
    default String serialNumber() {
        return getSimSerialNumber();
    }
}
