/*
 * Implements VolteApi by using a vendor IMS class loaded through reflection together with a
 * voice-call-type system setting and a system property. The constructor tries to load the class;
 * if that fails, imsInterface stays null, and support is then judged only by whether the setting
 * can be read. getStatus reads the setting, but only once isSupported has passed. enable and
 * disable both go through applyVoLteStatus, which skips the work when the status already matches
 * and switches the feature and the setting in a fixed order.
 */
package app.volte;

import android.content.Context;

import app.reflect.Reflection;
import app.singleton.PolicyConfig;
import app.text.Optional;
import app.text.Preconditions;
import app.text.Strings;
import logging.Logger;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.commons.reflect.ReflectionException;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

class SamsungVoLteApi implements VolteApi {
    private static final String logTag = Logger.forTag("VoLteSamsungApi");
    private final Context context;
    private final SystemSettings settings;
    private final PolicyConfig properties;
    /**
     * Null when the class lookup failed; setVoLteFeature and isSupported check for this.
     */
    private Reflection imsInterface;

    SamsungVoLteApi(Context context, SystemSettings settings, PolicyConfig properties){
        this.context = Preconditions.checkNotNull(context);
        this.settings = Preconditions.checkNotNull(settings);
        this.properties = Preconditions.checkNotNull(properties);

        // A failed lookup is logged rather than thrown, so construction always succeeds.
        try {
            imsInterface = Reflection.forName("com.samsung.commonimsinterface.imsinterface.CommonIMSInterface");
            Logger.info(logTag, "Samsung CommonIMSInterface is available");
        } catch (ReflectionException e) {
            Logger.error(logTag, "Samsung CommonIMSInterface is not available: " + e);
        }

    }

    /**
     * A null setting means it could not be read and maps to UNDEFINED; true maps to ON and false
     * to OFF.
     */
    private static VoLteStatus toVoLteStatus(Boolean settingValue){
        if (settingValue == null) {
            return VoLteStatus.UNDEFINED;
        }

        return settingValue ? VoLteStatus.ON : VoLteStatus.OFF;
    }

    /**
     * Calls the static getInstance(0x07, context) on the loaded class each time and returns its
     * result wrapped for further reflective calls.
     */
    private Reflection getImsInterface() throws ReflectionException {
        return imsInterface
                .getMethod("getInstance", int.class, Context.class)
                .invoke(0x07, context);
    }

    private boolean isServiceAvailable() throws ReflectionException{
        Reflection call = imsInterface
                .getMethod("isServiceAvailable", int.class, Context.class)
                .invoke(0x00, context);

        Boolean value = call.getTarget();
        // A null or non-true result counts as unavailable.
        return Boolean.TRUE.equals(value);
    }

    private boolean isVoLteAvailable(){
        try {
            boolean isServiceAvailable = isServiceAvailable();
            Logger.debug(logTag, "isServiceAvailable: ", isServiceAvailable);

            Reflection featureMaskReflection = getImsInterface().callMethod("getFeatureMask");
            Integer featureMask = featureMaskReflection.getTarget();
            Logger.debug(logTag, "featureMask value: ", featureMask);
            // Only the lowest bit of the mask counts. For example, a mask of 5 (binary 101) counts
            // as registered, 4 does not, and a null mask counts as not registered.
            boolean isRegistered = featureMask != null && (featureMask & 1) == 1;
            Logger.debug(logTag, "is service registered: ", isRegistered);

            return isServiceAvailable && isRegistered;
        } catch (Exception e) {
            Logger.warn(logTag, "isVoLteAvailable exception: " + e);
        }
        return false;
    }

    private boolean setVoLteFeature(boolean enable){
        if (imsInterface == null) {
            // without the Samsung interface there is nothing to switch here
            return true;
        }

        try {
            if(enable){
                // A fresh instance is fetched for each switch, and any exception from it makes the
                // method return false.
                getImsInterface().callMethod("setVoLTEFeatureEnable");
            }else {
                getImsInterface().callMethod("setVoLTEFeatureDisable");
            }

            Logger.info(logTag, "Set VoLte feature succeeded");
            return true;
        } catch (Exception e){
            Logger.error(logTag, "Exception occurred while changing VoLte state: " + e);
        }

        return false;
    }

    private boolean applyVoLteStatus(boolean volteEnable){
        VoLteStatus requestedStatus = VoLteStatus.fromBoolean(volteEnable);
        VoLteStatus currentStatus = getStatus();
        boolean success;

        // Returning early here means neither the feature nor the setting is touched when the
        // status already matches.
        if(currentStatus == requestedStatus){
            Logger.info(logTag, "VoLte is already in state: ", requestedStatus);
            return true;
        }

        // The && operator stops at the first failure. When enabling, the feature is switched first
        // and the setting only if that worked; when disabling, the order is reversed.
        if(volteEnable){
            success = setVoLteFeature(true) && settings.setVoiceCallType(true);
        }else{
            success = settings.setVoiceCallType(false) && setVoLteFeature(false);
        }

        if(success){
            Logger.info(logTag, "VoLte status set to: ", requestedStatus);
        }
        else{
            Logger.error(logTag, "Unable to set VoLte status to: ", requestedStatus);
        }

        return success;
    }

    @Override
    public boolean enable(){
        return applyVoLteStatus(true);
    }

    @Override
    public boolean disable(){
        return applyVoLteStatus(false);
    }

    @Override
    public VoLteStatus getStatus(){
        // Because isSupported is checked first, an unsupported device reports UNAVAILABLE even if
        // the setting is readable.
        VoLteStatus status = VoLteStatus.UNAVAILABLE;
        if(isSupported()){
            Optional<Boolean> settingValue = settings.isVoiceCallType();
            status = toVoLteStatus(settingValue.orElse(null));
        }

        Logger.debug(logTag, "VoLTE status: ", status);
        return status;
    }
    @Override
    public boolean isSupported(){
        boolean support;

        // With the interface present, support depends only on the property parsed as an integer
        // above 0. "1" counts as supported; "0", an empty or missing value, and a non-number such
        // as "abc" all count as unsupported.
        if(imsInterface != null) {
            String property = "ril.ims.ltevoicesupport";
            Optional<String> propertyValue = properties.getProperty(property);
            String value = propertyValue.orElse(null);
            Logger.debug(logTag, property, " value: ", value);
            if (!Strings.isNullOrEmpty(value)) {
                try {
                    support = Integer.parseInt(value) > 0;
                } catch (NumberFormatException e) {
                    Logger.error(logTag, "Property parsing failed: " + e);
                    support = false;
                }
            } else {
                support = false;
            }
            // The availability check runs here only to be logged; its result does not change
            // support.
            Logger.debug(logTag, "LTE voice is available: ", isVoLteAvailable());
        }
        else {
            Logger.warn(logTag, "Samsung CommonIMSInterface class is not available");

            Optional<Boolean> value = settings.isVoiceCallType();
            Logger.info(logTag, "Voice call type: ", value.orElse(null));
            // Without the interface, the device counts as supported whenever the setting can be
            // read, whatever its value.
            support = value.isPresent();
        }

        Logger.debug(logTag, "LTE voice is supported: ", support);
        return support;
    }
}
