/*
 * Wraps the telephony carriers provider to add, look up, activate and reset APN entries. An
 * ApnConfiguration is turned into a column map by buildApnMap, which maps free-form settings such
 * as protocol or auth type to stored codes through the map* helpers. Device capabilities from
 * DeviceManager decide whether missing values become empty strings. Each public method catches
 * exceptions and returns null or false instead.
 */
package com.valsaro.pr.adapt.network

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.Telephony
import com.valsaro.pr.adapt.utils.putDefault
import database.readShort
import database.readString
import logging.logError
import logging.logInfo
import logging.logTag
import logging.logWarning
import providers.DeviceInfo
import providers.DeviceManager
import app.subscriber.CarrierColumns

/**
 * Open class with open members, so every public operation can be overridden.
 */
open class ApnController(
    private val context: Context,
    private val deviceManager: DeviceManager
) {
    private val contentResolver: ContentResolver by lazy { context.contentResolver }

    /**
     * Returns true only when the provider reports exactly one updated row. A negative id throws
     * IllegalArgumentException from require, before the try block.
     */
    open fun activateApn(id: Int): Boolean {
        require(id >= 0) { "Invalid APN ID" }

        logInfo(TAG, "Activating APN with ID=$id...")

        val values = ContentValues().apply { put("apn_id", id) }

        return try {
            val result = contentResolver.update(preferApnUri, values, null, null)

            if (result == 1) {
                logInfo(TAG, "Apn with ID=$id set as active")
            } else {
                logWarning(TAG, "Can't set APN with ID=$id as active")
            }

            result == 1
        } catch (e: Exception) {
            logWarning(TAG, "Exception occurred when activating APN=$id, error=$e")
            false
        }
    }

    /**
     * Inserts a row, then queries the returned row Uri to read its "_id". Returns null if the
     * insert returns no Uri, the row cannot be read, or any call throws.
     */
    open fun addApn(config: ApnConfiguration): Int? {
        logInfo(TAG, "Adding new APN")

        val values = createValues(deviceManager.deviceInfo, config)

        return try {
            val newRow = contentResolver.insert(carriersUri, values)

            if (newRow == null) {
                logInfo(TAG, "New APN was not created")
                return null
            }

            val cursor = contentResolver.query(newRow, null, null, null, null)

            // The "_id" is read with readShort and widened to Int. A null or empty cursor gives
            // null.
            val newApnId = cursor.use { it?.takeIf(Cursor::moveToFirst)?.readShort("_id")?.toInt() }

            when {
                newApnId != null -> logInfo(TAG, "New APN created with ID=$newApnId")
                else -> logWarning(TAG, "New APN creation failed")
            }

            newApnId
        } catch (e: Exception) {
            logError(TAG, "Exception occurred when adding APN: $e")
            null
        }
    }

    /**
     * Looks up a row whose columns equal every non-null value buildApnMap produces for the config,
     * with no defaults applied. Returns the first match's id, or null.
     */
    open fun findApnId(config: ApnConfiguration): Int? {
        logInfo(TAG, "Getting APN ID")

        val sortedConfig = buildApnMap(deviceManager.deviceInfo, config)

        val configEntries = sortedConfig.map { it }
        // Values are bound in the same order as the keys joined below.
        val selectionArgs = configEntries.map { it.value }.toTypedArray()

        // Keys apn and name give "apn=? AND name=?". An empty map gives an empty selection and no
        // arguments.
        val selection = when {
            configEntries.isEmpty() -> ""
            else -> configEntries.joinToString(separator = "=? AND ", postfix = "=?") { it.key }
        }

        return try {
            val cursor = contentResolver.query(
                carriersUri,
                arrayOf("_id"),
                selection,
                selectionArgs,
                null
            )

            val foundApnId = cursor.use { it?.takeIf(Cursor::moveToFirst)?.readShort("_id")?.toInt() }

            when {
                foundApnId != null -> logInfo(TAG, "APN found with ID=$foundApnId")
                else -> logWarning(TAG, "APN not found")
            }

            foundApnId
        } catch (e: Exception) {
            logError(TAG, "Exception occurred when retrieving APN id, error=$e")
            null
        }
    }

    /**
     * Only the apn and mmsc columns of the first row are read into the result.
     */
    open fun getPreferredApn(): ApnConfiguration? {
        val projection = arrayOf(Telephony.Carriers.APN, Telephony.Carriers.MMSC)

        return try {
            val cursor = contentResolver.query(preferApnUri, projection, null, null, null)

            val preferredApn = cursor.use {
                when {
                    it == null || !it.moveToFirst() -> null
                    else -> {
                        val apn = it.readString(Telephony.Carriers.APN)
                        val mmsc = it.readString(Telephony.Carriers.MMSC)

                        ApnConfiguration(apn = apn, mmsc = mmsc)
                    }
                }
            }

            when {
                preferredApn != null -> logInfo(TAG, "Preferred APN: ${preferredApn.apn}, MMSC: ${preferredApn.mmsc}")
                else -> logError(TAG, "Preferred APN doesn't exist")
            }

            preferredApn
        } catch (e: Exception) {
            logError(TAG, "Exception occurred when retrieving preferred APN, reason=$e")
            null
        }
    }

    /**
     * Returns true whenever delete does not throw. The deleted-row count is ignored.
     */
    open fun restoreDefaults(): Boolean {
        logInfo(TAG, "Restoring APN defaults")

        return try {
            contentResolver.delete(restoreUri, null, null)

            true
        } catch (e: Exception) {
            logError(TAG, "Exception occurred: ", e)
            false
        }
    }

    /**
     * Builds the insert values: the config's column map merged with the fixed entries below
     * through putDefault, plus numeric and sub_id.
     */
    private fun createValues(deviceInfo: DeviceInfo, config: ApnConfiguration): ContentValues {
        val defaults = mapOf(
            CarrierColumns.mcc to "310",
            CarrierColumns.mnc to "260",
            Telephony.Carriers.PROTOCOL to mapProtocol("ipv4"),
            Telephony.Carriers.ROAMING_PROTOCOL to mapProtocol("ipv4"),
            Telephony.Carriers.AUTH_TYPE to mapAuthType(deviceInfo, "none"),
            CarrierColumns.mvnoType to mapMvnoType("none")
        )

        val apnMap = buildApnMap(deviceInfo, config, defaults)

        val mcc = apnMap[CarrierColumns.mcc]
        val mnc = apnMap[CarrierColumns.mnc]
        // Concatenates the merged mcc and mnc, e.g. "123" and "45" give "12345".
        val numeric = "$mcc$mnc"

        return ContentValues().apply {
            apnMap.forEach { (k, v) -> put(k, v) }
            put(CarrierColumns.numeric, numeric)
            // sub_id is always written as 1.
            put("sub_id", 1)
        }
    }

    /**
     * Every column is set from the config first, then each entry of map goes through putDefault.
     * Null values are dropped at the end, so a column whose mapping returns null is left out of
     * both inserts and lookups.
     */
    private fun buildApnMap(
        deviceInfo: DeviceInfo,
        config: ApnConfiguration,
        map: Map<String, String?> = emptyMap()
    ): Map<String, String> {
        val bearerMask = mapNetworkType(config.bearer)

        return buildMap<String, String?> {
            put(Telephony.Carriers.APN, config.apn)
            put(Telephony.Carriers.NAME, config.apnName)
            put(Telephony.Carriers.PROXY, config.proxy)
            put(Telephony.Carriers.PORT, config.port)
            put(Telephony.Carriers.USER, config.username)
            put(Telephony.Carriers.PASSWORD, config.password)
            put(Telephony.Carriers.SERVER, config.server)
            put(Telephony.Carriers.MMSC, mmscOrEmpty(deviceInfo, config.mmsc))
            put(Telephony.Carriers.MMSPROXY, config.mmsProxy)
            put(Telephony.Carriers.MMSPORT, config.mmsPort)
            put(CarrierColumns.mcc, config.mcc)
            put(CarrierColumns.mnc, config.mnc)
            put(Telephony.Carriers.AUTH_TYPE, mapAuthType(deviceInfo, config.authenticationType))
            put(Telephony.Carriers.TYPE, typeOrEmpty(deviceInfo, config.apnType))
            put(Telephony.Carriers.PROTOCOL, mapProtocol(config.apnProtocol))
            put(Telephony.Carriers.ROAMING_PROTOCOL, mapProtocol(config.apnRoamingProtocol))
            put(CarrierColumns.bearerBitmask, bearerMask)
            put(CarrierColumns.mvnoType, mapMvnoType(config.mvnoType))
            put(CarrierColumns.mvnoMatchData, config.mvnoValue)
            for ((key, value) in map) {
                putDefault(key, value)
            }
        }
            .filter { it.value != null }
            .mapValues { it.value as String }
    }

    /**
     * When the device supports emptyApnValues, a missing mmsc becomes "" so the column is kept
     * rather than filtered out.
     */
    private fun mmscOrEmpty(deviceInfo: DeviceInfo, mmsc: String?): String? = when {
        deviceInfo.supports(DeviceInfo.emptyApnValues) && mmsc == null -> ""
        else -> mmsc
    }

    private fun typeOrEmpty(deviceInfo: DeviceInfo, type: String?): String? = when {
        deviceInfo.supports(DeviceInfo.emptyApnValues) && type == null -> ""
        else -> type
    }

    /**
     * Matching ignores case: "IPv4/IPv6" gives "IPV4V6". Unknown or null input gives null, so the
     * column is omitted.
     */
    private fun mapProtocol(protocol: String?): String? = when (protocol?.lowercase()) {
        "ipv4" -> "IP"
        "ipv6" -> "IPV6"
        "ipv4/ipv6" -> "IPV4V6"
        else -> null
    }

    /**
     * The code for "none" depends on the device's emptyApnValues support. Unrecognised input gives
     * null.
     */
    private fun mapAuthType(deviceInfo: DeviceInfo, authType: String?): String? = when (authType?.lowercase()) {
        "none" -> if (deviceInfo.supports(DeviceInfo.emptyApnValues)) "-1" else "0"
        "pap" -> "1"
        "chap" -> "2"
        "paporchap" -> "3"
        else -> null
    }

    /**
     * Only "ehrdp" and "lte" give a bitmask value. Any other input leaves the bearer bitmask
     * column out.
     */
    private fun mapNetworkType(type: String?): String? = when (type?.lowercase()) {
        "ehrdp" -> "13"
        "lte" -> "14"
        else -> null
    }
    /**
     * "none" maps to "" so the column is still stored. Unknown input gives null and the column is
     * dropped.
     */
    private fun mapMvnoType(type: String?): String? = when (type?.lowercase()) {
        "none" -> ""
        "spn" -> "spn"
        "imsi" -> "imsi"
        "gid" -> "gid"
        else -> null
    }

    companion object {
        private val TAG = logTag("ApnController")

        private val carriersUri: Uri = Telephony.Carriers.CONTENT_URI
        private val preferApnUri = Uri.parse("content://telephony/carriers/preferapn")
        private val restoreUri = Uri.parse("content://telephony/carriers/restore")
    }
}
