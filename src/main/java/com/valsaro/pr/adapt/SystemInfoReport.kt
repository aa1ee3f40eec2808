/*
 * Builds a text report about the device, the preloaded ADAPT package and the app's state, and
 * writes it to the log and to a diagnostic value. Device and package details are gathered once and
 * cached. Idle, data saver, standby, user and network state are gathered on each call. Requested
 * permissions and their grant state follow as separate entries. If the static or dynamic part
 * fails, the error is logged and that part becomes an empty string, so the report still carries
 * the other parts.
 */
package com.valsaro.pr.adapt

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.UserManager
import androidx.annotation.VisibleForTesting
import androidx.work.ListenableWorker
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase
import com.valsaro.pr.adapt.network.ConnectivityController
import com.valsaro.pr.adapt.network.ServiceStateFormatter
import com.valsaro.pr.adapt.utils.AdaptInfoCollector
import com.valsaro.pr.adapt.utils.DeviceState
import com.valsaro.pr.adapt.utils.isSystemPackage
import app.util.date.dateFromMillis
import app.util.date.formatDate
import diagnostics.putDiagnosticValue
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import logging.Logger
import app.android.permission.hasAccess as hasPermission
import app.pm.versionCodeCompat
import app.services.packageManagerCompat
import app.usage.UsageStatsManagerBase

open class SystemInfoReport(
	private val context: Context,
	private val appSettings: AppSettings,
	private val deviceState: DeviceState,
	private val adaptInfoCollector: AdaptInfoCollector,
	private val connectivityManager: ConnectivityManagerBase,
	private val connectivityController: ConnectivityController,
	private val usageStatsManager: UsageStatsManagerBase
) {
	/**
	 * Cached after first use, including the empty string that a failed collection returns.
	 */
	private val staticInfo: String by lazy {
		collectStaticInfo()
	}

	companion object {
		private val TAG = Logger.createTag("AdaptInfo")
		/**
		 * isPrivileged needs every one of these granted.
		 */
		private val PRIVILEGED_PERMISSIONS = arrayOf(
			Manifest.permission.INSTALL_PACKAGES,
			Manifest.permission.DELETE_PACKAGES,
			Manifest.permission.REBOOT
		)
	}

	private fun collectStaticInfo(): String {
		return runCatching {
			val preloadedApk = adaptInfoCollector.apkInfo
			val versionName = preloadedApk?.packageInfo?.versionName
			val versionCode = preloadedApk?.packageInfo?.versionCodeCompat()

			val list = listOf(
				"Device BOARD = ${Build.BOARD}",
				"Device BRAND = ${Build.BRAND}",
				"Device DEVICE = ${Build.DEVICE}",
				"Device MODEL = ${Build.MODEL}",
				"Device MANUFACTURER = ${Build.MANUFACTURER}",
				"Device PRODUCT = ${Build.PRODUCT}",
				"Device VERSION.SDK_INT = ${Build.VERSION.SDK_INT}",
				"Device VERSION.RELEASE = ${Build.VERSION.RELEASE}",
				"Preloaded ADAPT path: ${preloadedApk?.path}",
				"Preloaded ADAPT versionName: ${versionName}",
				"Preloaded ADAPT versionCode: ${versionCode}",
				"Is privileged: ${isPrivileged()}",
				"Is system-app: ${isSystemApp()}",
				"ADAPT installed: ${appSettings.getInstallationTimestamp().dateFromMillis().formatDate()}",
				"Charset: ${Charset.defaultCharset()}",
				"Locale: ${Locale.getDefault()}",
				"TimeZone: UTC${SimpleDateFormat("Z", Locale.US).format(Date())}"
			)
			// Each block opens with a space and a line break, so when the dynamic block is
			// appended to this one, its lines still start on new lines.
			list.joinToString(prefix = " ${System.lineSeparator()}", separator = System.lineSeparator())
		}.onFailure {
			Logger.error(TAG, "Failed to collect static info", it)
		}.getOrNull() ?: ""
	}

	private fun collectDynamicInfo(): String {
		return runCatching {
			// Any exception here or below turns the whole dynamic block into an empty string.
			val gmsPackage = packageManagerCompat(context).getPackageInfo("com.google.android.gms")
			val info = listOf(
				"Google Play Services app version: ${gmsPackage?.versionName}",
				"Idle mode: ${deviceState.isDeviceIdle}",
				"Data saver state: ${ServiceStateFormatter.formatState(connectivityManager.getRestrictBackgroundStatus())}",
				"Standby bucket: ${usageStatsManager.getStandbyBucket()}",
				"User accounts: ${getUserCount2()}",
				"Active network: ${connectivityController.currentNetworkOptional().orElse(null)}"
			)

			return@runCatching info.joinToString(prefix = " ${System.lineSeparator()}", separator = System.lineSeparator())
		}.onFailure {
			Logger.error(TAG, "Failed to collect dynamic info", it)
		}.getOrNull() ?: ""
	}

	private fun getPermissionStates(): List<String> {
		// A missing permission list gives no lines; each entry is tab-indented and states TRUE or
		// FALSE.
		return adaptInfoCollector.packageInfo?.requestedPermissions.orEmpty()
			.map {
				"\t$it, granted: ${if (context.hasPermission(it)) "TRUE" else "FALSE"}"
			}
	}

	@VisibleForTesting
	open fun isPrivileged(): Boolean {
		// Every permission is checked before all(); any one not granted gives false.
		return PRIVILEGED_PERMISSIONS.map {
			context.hasPermission(it)
		}.all { it }
	}

	private fun isSystemApp(): Boolean {
		// A null answer counts as not a system app.
		return context.packageManager.isSystemPackage(context, context.packageName) == true
	}

	@SuppressLint("MissingPermission")
	private fun getUserCount2(): Int? {
		// On failure the warning is logged and null is returned, so the report shows the user
		// count as null.
		return try {
			val manager = context.getSystemService(UserManager::class.java)
			manager.userCount
		} catch (e: Exception) {
			Logger.warn(TAG, "Failed to check user count, reason=${e}")
			null
		}
	}

	open fun ListenableWorker.log(tag: String) {
		// collectInfoLines runs twice here, so dynamic state is read twice and the logged lines
		// and the stored value may differ.
		collectInfoLines()
			.forEach {
				Logger.info(tag, it)
			}
		// Also stored as a single line, with line breaks turned into separators
		putDiagnosticValue("ADAPT_INFO", collectInfoLines().joinToString(";").replace("\n", ";"))
	}

	/**
	 * Logs the system information for [worker] under [tag], as [log] does.
	 */
	open fun logInfo(worker: ListenableWorker, tag: String) = worker.log(tag)

	@VisibleForTesting
	open fun collectInfoLines(): List<String> {
		// The first entry is one multi-line string of static plus dynamic info; permission lines
		// follow as their own entries.
		return listOf(staticInfo + collectDynamicInfo()) + getPermissionStates()
	}
}
