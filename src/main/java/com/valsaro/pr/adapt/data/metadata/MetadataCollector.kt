/*
 * Gathers device, SIM and app identity values into metadata records. One collect overload builds a
 * new DeviceMetadata from phone IDs, device info, the messaging source and package info. The other
 * copies a given Metadata, overlays fresh readings, and keeps the old value for some fields when
 * the new one is null or empty. Failures in the advertising, account and root lookups are logged
 * and turned into null or false, so one failing source does not stop collection.
 */
package com.valsaro.pr.adapt.data.metadata

import android.content.Context
import android.os.Build
import com.valsaro.pr.adapt.ad.AdvertisingClient
import com.valsaro.pr.adapt.messaging.MessageSource
import com.valsaro.pr.adapt.repository.metadata.Metadata
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider
import com.valsaro.pr.adapt.utils.AccountStatusCollector
import com.valsaro.pr.adapt.utils.AdaptInfoCollector
import java.util.concurrent.CancellationException
import app.kernel.KernelInfo
import app.kernel.KernelInfoProvider
import logging.Logger
import app.pm.PackageManagerCompat
import app.pm.getLongVersionCode
import providers.DeviceInfo
import providers.DeviceManager
import root.RootUtils
import app.services.AppServices

open class MetadataCollector(
    private val context: Context,
    private val phoneIdsCollector: PhoneIdsProvider,
    private val accountStatusCollector: AccountStatusCollector,
    private val advertisingClient: AdvertisingClient,
    private val adaptInfoCollector: AdaptInfoCollector,
    private val rootUtils: RootUtils,
    private val deviceManager: DeviceManager,
    private val os: KernelInfoProvider,
    private val cloudMessaging: MessageSource
) {
    /**
     * Computed on the first isRooted call and reused for the life of this instance, so a later
     * change in root state is not seen.
     */
    private val rootAccessLazy: Boolean by lazy { checkRootStatus() }

    /**
     * There is no earlier record here, so oem and model get a null default and an empty device
     * value becomes null.
     */
    open suspend fun collect(): DeviceMetadata {
        val phoneIds = phoneIdsCollector.getPhoneIds()
        val device = deviceManager.getDeviceInfo()

        val fcmToken = cloudMessaging.fetchMessage()
        val info = adaptInfoCollector.packageInfo

        return DeviceMetadata(
            imei = phoneIds.imei,
            imsi = phoneIds.imsi,
            msisdn = phoneIds.msisdn,
            androidId = phoneIds.androidId,
            gid = phoneIds.gid,
            cloudMessagingToken = fcmToken,
            oem = getDeviceManufacturer(device, null),
            model = getDeviceModel(device, null),
            apiLevel = Build.VERSION.SDK_INT,
            adaptVersionCode = info?.getLongVersionCode()
        )
    }

    /**
     * Only imei, oem, model, androidId and the three kernel fields fall back to values from meta.
     * imsi, gid, version and the other fields are overwritten even when the new reading is null.
     * imei uses only a null check, so an empty new imei still replaces the old one.
     */
    open suspend fun collect(meta: Metadata): Metadata {
        val phoneIds = phoneIdsCollector.getPhoneIds()
        // When the kernel load fails, kernelInfo is null and the three kernel fields keep their
        // values from meta.
        val kernelInfo: KernelInfo? = os.load().getOrDefault(null)
        val advertisingId = advertisingId()
        val deviceInfo = deviceManager.getDeviceInfo()
        val info = adaptInfoCollector.packageInfo
        val preloadedInfo = adaptInfoCollector.apkInfo

        return meta.copy(
            imei = phoneIds.imei ?: meta.imei,
            msisdn = phoneIds.msisdn ?: "1111111111",
            imsi = phoneIds.imsi,
            gid = phoneIds.gid,
            oem = getDeviceManufacturer(deviceInfo, meta.oem),
            model = getDeviceModel(deviceInfo, meta.model),
            osReleaseVersion = normalizeOsVersion(deviceInfo),
            apiLevel = deviceInfo.apiLevel,
            buildNumber = deviceInfo.buildId.defaultOrNullIfEmpty(null),
            adaptVersionName = info?.versionName,
            adaptVersionCode = info?.getLongVersionCode(),
            isRooted = isRooted(),
            myAccountVersion = getAppVersion(),
            androidId = phoneIds.androidId.defaultOrNullIfEmpty(meta.androidId),
            hasGoogleAccount = hasGoogleAccount(),
            googleAdvertisingId = advertisingId.defaultOrNullIfEmpty(null),
            preloadedAdaptVersionName = preloadedInfo?.packageInfo?.versionName,
            preloadedAdaptVersionCode = preloadedInfo?.packageInfo?.getLongVersionCode(),
            kernelVersion = getKernelVersion(kernelInfo, meta.kernelVersion),
            kernelSignature = getKernelSignature(kernelInfo, meta.kernelSignature),
            kernelSignatureDate = getKernelSignatureDate(kernelInfo, meta.kernelSignatureDate),
            serialNumber = getSerialNumber()
        )
    }

    private suspend fun advertisingId(): String? {
        return try {
            advertisingClient.getAdvertisingId()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.warn(TAG, "Retrieving advertising ID failed, reason=$e")
            null
        }
    }

    private fun hasGoogleAccount(): Boolean {
        return try {
            accountStatusCollector.hasAccountsOfType("com.google")
        } catch (e: Exception) {
            Logger.warn(TAG, "Failed to check Google account, reason=$e")
            false
        }
    }

    fun isRooted(): Boolean {
        return rootAccessLazy
    }

    private fun checkRootStatus(): Boolean {
        val root = try {
            rootUtils.isRooted()
        } catch (e: Exception) {
            Logger.warn(TAG, "Failed to check root, reason=$e")
            false
        }
        return root
    }

    // Returns this value if non-empty, otherwise the default if non-empty, otherwise null.
    private fun String?.defaultOrNullIfEmpty(default: String?): String? {
        // For example, "" with default "x" gives "x", null with default "" gives null, and "a"
        // ignores the default.
        return this?.ifEmpty { null } ?: default?.ifEmpty { null }
    }

    private fun getDeviceManufacturer(deviceInfo: DeviceInfo, default: String?) =
        deviceInfo.oem.defaultOrNullIfEmpty(deviceInfo.manufacturer.defaultOrNullIfEmpty(default))

    private fun getDeviceModel(deviceInfo: DeviceInfo, default: String?) =
        deviceInfo.model.defaultOrNullIfEmpty(default)

    private fun getKernelSignature(info: KernelInfo?, default: String?) =
        info?.signature.defaultOrNullIfEmpty(default)

    private fun getKernelSignatureDate(info: KernelInfo?, default: String?) =
        info?.signatureDate.defaultOrNullIfEmpty(default)

    private fun getKernelVersion(info: KernelInfo?, default: String?) =
        info?.version.defaultOrNullIfEmpty(default)

    private fun getAppVersion(): String? {
        return PackageManagerCompat.getPackageInfo(
            AppServices.getPackageManagerCompat(context), "com.valsaro.pr.mytmobile"
        )?.versionName
    }

    private fun getSerialNumber(): String? {
        return AppServices.getPhoneSubscriberInfo(context).serialNumber().defaultOrNullIfEmpty(null)
    }

    // Accepts up to three numeric components and pads the version to three, e.g. "12" -> "12.0.0".
    private fun normalizeOsVersion(deviceInfo: DeviceInfo): String {
        var osVersion = deviceInfo.osVersion.trim()
        val isValid = osVersion.matches(Regex("^\\d+(\\.\\d){0,2}$"))
        if (!isValid) {
            return "UNDEFINED"
        }
        // Appends ".0" until there are two dots, so "12" becomes "12.0" and then "12.0.0". The
        // loop always ends because a valid string has at most two dots.
        while (true) {
            val digitCount = osVersion.count { it == '.' }
            if (digitCount >= 2) {
                return osVersion
            }
            osVersion = "$osVersion.0"
        }
    }

    companion object {
        private val TAG = Logger.tag("MetadataCollector")
    }
}
