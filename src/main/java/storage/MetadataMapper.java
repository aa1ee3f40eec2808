/*
 * Copies preference values from key maps onto a Metadata through its builder. applyStringFlags
 * handles the text fields and applyBooleanFlags the two flags. Each builds its result from
 * metadata.toBuilder(), so fields with no matching entry carry over. The key arrays list the names
 * these two methods read, and MetadataPreferencesSource uses them to set up its typed stores.
 */
package storage;

import com.valsaro.pr.adapt.repository.metadata.Metadata;

import java.util.Map;
import java.util.function.BiConsumer;

import app.text.UtilityBase;

class MetadataMapper extends UtilityBase {

    /**
     * Each of these sixteen keys matches one lookup in applyStringFlags; for example "os" feeds
     * setOsReleaseVersion and "metadata_gid1" feeds setGid.
     */
    static final String[] stringKeys = {"imei", "imsi", "msisdn", "android_id", "registration_id", "oem", "model", "os", "metadata_preloaded_adapt_version", "metadata_myaccount_version", "metadata_build_number", "metadata_kernel_version", "metadata_kernel_signature", "metadata_kernel_signature_date", "metadata_baseband_version", "metadata_gid1"};

    /**
     * The two keys read by applyBooleanFlags.
     */
    static final String[] booleanKeys = {"is_rooted", "metadata_has_google_account"};

    /**
     * Skips the setter on null, so an absent key keeps the value the builder already held instead
     * of clearing it.
     */
    private static <T> void setIfNotNull(Metadata.Builder builder, T value, BiConsumer<Metadata.Builder, T> setter) {
        if (value != null) {
            setter.accept(builder, value);
        }
    }

    static Metadata applyBooleanFlags(Metadata metadata, Map<String, Boolean> params) {
        Metadata.Builder builder = metadata.toBuilder();
        // Boolean.TRUE.equals never yields null, so setRooted always runs. A missing or false
        // is_rooted sets false, and only a stored true sets true. metadata_has_google_account, by
        // contrast, is applied only when present.
        setIfNotNull(builder, Boolean.TRUE.equals(params.get("is_rooted")), Metadata.Builder::setRooted);
        setIfNotNull(builder, params.get("metadata_has_google_account"), Metadata.Builder::setHasGoogleAccount);
        return builder.build();
    }

    /**
     * Each missing key leaves its field as it was; for example, a map holding only imei and model
     * changes just those two fields.
     */
    static Metadata applyStringFlags(Metadata metadata, Map<String, String> params) {
        Metadata.Builder builder = metadata.toBuilder();
        setIfNotNull(builder, params.get("imei"), Metadata.Builder::setImei);
        setIfNotNull(builder, params.get("imsi"), Metadata.Builder::setImsi);
        setIfNotNull(builder, params.get("msisdn"), Metadata.Builder::setMsisdn);
        setIfNotNull(builder, params.get("android_id"), Metadata.Builder::setAndroidId);
        setIfNotNull(builder, params.get("registration_id"), Metadata.Builder::setRegistrationId);
        setIfNotNull(builder, params.get("oem"), Metadata.Builder::setOem);
        setIfNotNull(builder, params.get("model"), Metadata.Builder::setModel);
        setIfNotNull(builder, params.get("os"), Metadata.Builder::setOsReleaseVersion);
        setIfNotNull(builder, params.get("metadata_preloaded_adapt_version"), Metadata.Builder::setPreloadedAdaptVersionName);
        setIfNotNull(builder, params.get("metadata_myaccount_version"), Metadata.Builder::setMyAccountVersion);
        setIfNotNull(builder, params.get("metadata_build_number"), Metadata.Builder::setBuildNumber);
        setIfNotNull(builder, params.get("metadata_kernel_version"), Metadata.Builder::setKernelVersion);
        setIfNotNull(builder, params.get("metadata_kernel_signature"), Metadata.Builder::setKernelSignature);
        setIfNotNull(builder, params.get("metadata_kernel_signature_date"), Metadata.Builder::setKernelSignatureDate);
        setIfNotNull(builder, params.get("metadata_baseband_version"), Metadata.Builder::setBasebandVersion);
        setIfNotNull(builder, params.get("metadata_gid1"), Metadata.Builder::setGid);
        return builder.build();
    }
}
