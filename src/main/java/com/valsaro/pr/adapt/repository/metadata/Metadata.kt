/*
 * Holds one snapshot of device and app identity as an immutable data class. Its properties map to
 * JSON keys through Gson's SerializedName, and syncTime fulfils the SyncSource contract. A nested
 * mutable Builder, reached through builder() or toBuilder(), lets callers copy a snapshot, change
 * a few fields with chained setters and call build() for a new instance. The Builder carries only
 * twenty-two of the twenty-seven properties, so apiLevel, adaptVersionCode,
 * preloadedAdaptVersionCode, deviceMetadata and serialNumber come out of build() as null even when
 * the source instance had them. Builder also defines its own equality, hash and text form over
 * those twenty-two fields.
 */
package com.valsaro.pr.adapt.repository.metadata

import androidx.annotation.Keep
import app.json.FieldMark
import app.sync.SyncSource
import com.valsaro.pr.adapt.data.metadata.DeviceMetadata
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Device and app metadata.
 */
@Keep
data class Metadata(
    /**
     * The time of the sync.
     */
    @FieldMark
    @SerializedName("sync_time")
    override val syncTime: Date? = null,
    /**
     * The device identity the collector gives. MetadataEngine clears it before comparing and
     * storing; the code gives it no wire name, so it is never serialized.
     */
    @Transient
    val deviceMetadata: DeviceMetadata? = null,
    /**
     * The IMEI of the device in use.
     */
    @SerializedName("imei")
    val imei: String? = null,
    /**
     * The IMSI of the device in use.
     */
    @SerializedName("imsi")
    val imsi: String? = null,
    /**
     * The MSISDN of the device in use.
     */
    @SerializedName("msisdn")
    val msisdn: String? = null,
    /**
     * The Android ID of the device in use.
     */
    @SerializedName("android_id")
    val androidId: String? = null,
    /**
     * The registration ID of this app instance.
     */
    @SerializedName("registration_id")
    val registrationId: String? = null,
    /**
     * The manufacturer for this device.
     */
    @SerializedName("oem")
    val oem: String? = null,
    /**
     * The model for this device.
     */
    @SerializedName("model")
    val model: String? = null,
    /**
     * The Android OS version in use.
     */
    @SerializedName("os")
    val osReleaseVersion: String? = null,
    /**
     * The Android API level in use.
     */
    @SerializedName("android_sdk")
    val apiLevel: Int? = null,

    @SerializedName("rooted")
    val isRooted: Boolean? = null,

    @SerializedName("gid")
    val gid: String? = null,

    @SerializedName("has_google_account")
    val hasGoogleAccount: Boolean? = null,

    /** Google Advertising ID of the device in use. */
    @SerializedName("google_advertising_id")
    val googleAdvertisingId: String? = null,

    /**
     * Version name of the installed Adapt version.
     */
    @SerializedName("apk_version")
    val adaptVersionName: String? = null,

    /**
     * Version code of the installed Adapt version.
     */
    @SerializedName("version_code")
    val adaptVersionCode: Long? = null,

    /**
     * Version name of the preloaded Adapt version.
     */
    @SerializedName("preloaded_adapt_version")
    val preloadedAdaptVersionName: String? = null,

    /**
     * Version code of the preloaded Adapt version.
     */
    @SerializedName("preloaded_version_code")
    val preloadedAdaptVersionCode: Long? = null,

    @SerializedName("my_account_version")
    val myAccountVersion: String? = null,

    @SerializedName("baseband_version")
    val basebandVersion: String? = null,

    @SerializedName("kernel_version")
    val kernelVersion: String? = null,

    @SerializedName("kernel_signature")
    val kernelSignature: String? = null,

    @SerializedName("kernel_signature_date")
    val kernelSignatureDate: String? = null,

    @SerializedName("build_number")
    val buildNumber: String? = null,

    @SerializedName("installed_packages")
    val installedPackages: InstalledPackageList? = null,

    /** The serial number the metadata collector reports (the SIM's). */
    @SerializedName("serial_number")
    val serialNumber: String? = null

) : SyncSource {

    companion object {

        /**
         * JvmStatic exposes builder() as a static method on Metadata, so Java callers need not go
         * through Metadata.Companion. Each call returns a fresh Builder with every field null.
         */
        @JvmStatic
        fun builder() = Builder()
    }

    // Every field is a constructor parameter with a null default, which lets toBuilder seed all of
    // them in one call. syncTime, adaptVersionName, googleAdvertisingId and installedPackages have
    // no setter, so they can only be set through these constructor arguments, such as the ones
    // toBuilder passes, or else stay null.
    class Builder(
        private var syncTime: Date? = null,
        private var adaptVersionName: String? = null,
        private var imei: String? = null,
        private var imsi: String? = null,
        private var msisdn: String? = null,
        private var androidId: String? = null,
        private var registrationId: String? = null,
        private var oem: String? = null,
        private var model: String? = null,
        private var osReleaseVersion: String? = null,
        private var isRooted: Boolean? = null,
        private var gid: String? = null,
        private var hasGoogleAccount: Boolean? = null,
        private var googleAdvertisingId: String? = null,
        private var preloadedAdaptVersionName: String? = null,
        private var myAccountVersion: String? = null,
        private var basebandVersion: String? = null,
        private var kernelVersion: String? = null,
        private var kernelSignature: String? = null,
        private var kernelSignatureDate: String? = null,
        private var buildNumber: String? = null,
        private var installedPackages: InstalledPackageList? = null
    ) {

        /**
         * Each setter assigns one field and returns this same Builder through apply, so calls
         * chain. Passing null clears a value set earlier, and a later call for the same field
         * overwrites the earlier one.
         */
        fun setImei(imei: String?) = apply {
            this.imei = imei
        }

        fun setImsi(imsi: String?) = apply {
            this.imsi = imsi
        }

        fun setMsisdn(msisdn: String?) = apply {
            this.msisdn = msisdn
        }

        fun setAndroidId(androidId: String?) = apply {
            this.androidId = androidId
        }

        fun setRegistrationId(registrationId: String?) = apply {
            this.registrationId = registrationId
        }

        fun setOem(oem: String?) = apply {
            this.oem = oem
        }

        fun setModel(model: String?) = apply {
            this.model = model
        }

        fun setOsReleaseVersion(osReleaseVersion: String?) = apply {
            this.osReleaseVersion = osReleaseVersion
        }

        /**
         * The setter name drops the is prefix, but it writes isRooted, which build passes to
         * Metadata.isRooted and so to the rooted key.
         */
        fun setRooted(isRooted: Boolean?) = apply {
            this.isRooted = isRooted
        }

        fun setGid(gid: String?) = apply {
            this.gid = gid
        }

        fun setHasGoogleAccount(hasGoogleAccount: Boolean?) = apply {
            this.hasGoogleAccount = hasGoogleAccount
        }

        fun setPreloadedAdaptVersionName(preloadedAdaptVersionName: String?) = apply {
            this.preloadedAdaptVersionName = preloadedAdaptVersionName
        }

        fun setMyAccountVersion(myAccountVersion: String?) = apply {
            this.myAccountVersion = myAccountVersion
        }

        fun setBasebandVersion(basebandVersion: String?) = apply {
            this.basebandVersion = basebandVersion
        }

        fun setKernelVersion(kernelVersion: String?) = apply {
            this.kernelVersion = kernelVersion
        }

        fun setKernelSignature(kernelSignature: String?) = apply {
            this.kernelSignature = kernelSignature
        }

        fun setKernelSignatureDate(kernelSignatureDate: String?) = apply {
            this.kernelSignatureDate = kernelSignatureDate
        }

        fun setBuildNumber(buildNumber: String?) = apply {
            this.buildNumber = buildNumber
        }

        /**
         * Reads the fields as they stand at the call, so the same Builder can build again after
         * more setter calls. The new Metadata holds the same object references as the Builder,
         * such as the Date and the package list, so mutating one of those objects later shows
         * through in every instance built from it.
         */
        fun build(): Metadata = Metadata(
            syncTime = syncTime,
            imei = imei,
            imsi = imsi,
            msisdn = msisdn,
            androidId = androidId,
            registrationId = registrationId,
            oem = oem,
            model = model,
            osReleaseVersion = osReleaseVersion,
            isRooted = isRooted,
            gid = gid,
            hasGoogleAccount = hasGoogleAccount,
            googleAdvertisingId = googleAdvertisingId,
            adaptVersionName = adaptVersionName,
            preloadedAdaptVersionName = preloadedAdaptVersionName,
            myAccountVersion = myAccountVersion,
            basebandVersion = basebandVersion,
            kernelVersion = kernelVersion,
            kernelSignature = kernelSignature,
            kernelSignatureDate = kernelSignatureDate,
            buildNumber = buildNumber,
            installedPackages = installedPackages
        )

        /**
         * Two builders are equal only when all twenty-two fields match by their own equals, with
         * null equal only to null. The first mismatch returns false without checking the rest.
         */
        override fun equals(other: Any?): Boolean {
            // The same reference needs no field checks.
            if (this === other) return true
            // Rejects null and any other type, including a Metadata holding the same values.
            if (other !is Builder) return false

            // Fields are checked in the Builder's own declaration order, where adaptVersionName
            // comes second, not in Metadata's property order.
            if (syncTime != other.syncTime) return false
            if (adaptVersionName != other.adaptVersionName) return false
            if (imei != other.imei) return false
            if (imsi != other.imsi) return false
            if (msisdn != other.msisdn) return false
            if (androidId != other.androidId) return false
            if (registrationId != other.registrationId) return false
            if (oem != other.oem) return false
            if (model != other.model) return false
            if (osReleaseVersion != other.osReleaseVersion) return false
            if (isRooted != other.isRooted) return false
            if (gid != other.gid) return false
            if (hasGoogleAccount != other.hasGoogleAccount) return false
            if (googleAdvertisingId != other.googleAdvertisingId) return false
            if (preloadedAdaptVersionName != other.preloadedAdaptVersionName) return false
            if (myAccountVersion != other.myAccountVersion) return false
            if (basebandVersion != other.basebandVersion) return false
            if (kernelVersion != other.kernelVersion) return false
            if (kernelSignature != other.kernelSignature) return false
            if (kernelSignatureDate != other.kernelSignatureDate) return false
            if (buildNumber != other.buildNumber) return false
            if (installedPackages != other.installedPackages) return false

            return true
        }

        /**
         * Folds the fields in the same order that equals checks them, multiplying the running
         * result by 31 before adding each field's hash and using 0 for null, so builders that are
         * equal get equal hashes. Int overflow wraps silently. Example: all fields null give 0.
         * With only buildNumber set, to a value hashing to 2, the result is 2 after that step and
         * 31 * 2 = 62 after the final installedPackages step. With only installedPackages set, the
         * result is just its hash, because it is folded last.
         */
        override fun hashCode(): Int {
            var result = syncTime?.hashCode() ?: 0
            result = 31 * result + (adaptVersionName?.hashCode() ?: 0)
            result = 31 * result + (imei?.hashCode() ?: 0)
            result = 31 * result + (imsi?.hashCode() ?: 0)
            result = 31 * result + (msisdn?.hashCode() ?: 0)
            result = 31 * result + (androidId?.hashCode() ?: 0)
            result = 31 * result + (registrationId?.hashCode() ?: 0)
            result = 31 * result + (oem?.hashCode() ?: 0)
            result = 31 * result + (model?.hashCode() ?: 0)
            result = 31 * result + (osReleaseVersion?.hashCode() ?: 0)
            result = 31 * result + (isRooted?.hashCode() ?: 0)
            result = 31 * result + (gid?.hashCode() ?: 0)
            result = 31 * result + (hasGoogleAccount?.hashCode() ?: 0)
            result = 31 * result + (googleAdvertisingId?.hashCode() ?: 0)
            result = 31 * result + (preloadedAdaptVersionName?.hashCode() ?: 0)
            result = 31 * result + (myAccountVersion?.hashCode() ?: 0)
            result = 31 * result + (basebandVersion?.hashCode() ?: 0)
            result = 31 * result + (kernelVersion?.hashCode() ?: 0)
            result = 31 * result + (kernelSignature?.hashCode() ?: 0)
            result = 31 * result + (kernelSignatureDate?.hashCode() ?: 0)
            result = 31 * result + (buildNumber?.hashCode() ?: 0)
            result = 31 * result + (installedPackages?.hashCode() ?: 0)
            return result
        }

        /**
         * Labels adaptVersionName as apkVersion and preloadedAdaptVersionName as
         * preloadedAdaptVersion, close to their wire names apk_version and
         * preloaded_adapt_version, while the other labels match the field names. Null fields print
         * as the text null, and identifiers such as imei, imsi and msisdn appear in full in the
         * output.
         */
        override fun toString(): String {
            return "Builder(syncTime=$syncTime, apkVersion=$adaptVersionName, imei=$imei, imsi=$imsi, msisdn=$msisdn" +
                ", androidId=$androidId, registrationId=$registrationId, oem=$oem, model=$model" +
                ", osReleaseVersion=$osReleaseVersion, isRooted=$isRooted, gid=$gid, hasGoogleAccount=$hasGoogleAccount" +
                ", googleAdvertisingId=$googleAdvertisingId, preloadedAdaptVersion=$preloadedAdaptVersionName" +
                ", myAccountVersion=$myAccountVersion, basebandVersion=$basebandVersion, kernelVersion=$kernelVersion" +
                ", kernelSignature=$kernelSignature, kernelSignatureDate=$kernelSignatureDate, buildNumber=$buildNumber" +
                ", installedPackages=$installedPackages" +
                ")"
        }
    }

    // Seeds a new Builder with the twenty-two fields it holds, taken from this instance. Later
    // setter calls on that Builder leave this Metadata unchanged, since its properties are
    // read-only vals. The new Builder still refers to the same Date and package list objects as
    // this instance.
    fun toBuilder() = Builder(
        syncTime = syncTime,
        adaptVersionName = adaptVersionName,
        imei = imei,
        imsi = imsi,
        msisdn = msisdn,
        androidId = androidId,
        registrationId = registrationId,
        oem = oem,
        model = model,
        osReleaseVersion = osReleaseVersion,
        isRooted = isRooted,
        gid = gid,
        hasGoogleAccount = hasGoogleAccount,
        googleAdvertisingId = googleAdvertisingId,
        preloadedAdaptVersionName = preloadedAdaptVersionName,
        myAccountVersion = myAccountVersion,
        basebandVersion = basebandVersion,
        kernelVersion = kernelVersion,
        kernelSignature = kernelSignature,
        kernelSignatureDate = kernelSignatureDate,
        buildNumber = buildNumber,
        installedPackages = installedPackages
    )
}
