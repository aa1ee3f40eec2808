/*
 * When the config does not allow root and the device is rooted, removes the preloaded APK file and
 * then uninstalls the app's own package through root utilities. This runs on the IO dispatcher. If
 * either step fails, it throws ApiException with UNINSTALL_FAILED.
 */
package com.valsaro.pr.adapt.utils

import android.content.Context
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode.UNINSTALL_FAILED
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import root.RootUtils

open class RootChecker(
  private val context: Context,
  private val config: AppConfig,
  private val adaptInfoCollector: AdaptInfoCollector,
  private val rootUtils: RootUtils
) {

  open suspend fun checkRooted() = withContext(Dispatchers.IO) {
    if (!config.isRootAllowed && rootUtils.isRooted()) {
      Logger.info(TAG, "Self uninstalling triggered")
      when {
        // Uninstall is attempted only after APK removal reports success.
        removePreloadedApk() -> when {
          !rootUtils.uninstallPackage(context.packageName) -> throw ApiException(UNINSTALL_FAILED,
              "Failed to uninstall app packages")
        }
        else -> throw ApiException(UNINSTALL_FAILED, "Failed to remove preloaded APK")
      }
    }
  }

  private fun removePreloadedApk(): Boolean {
    val file = adaptInfoCollector.apkInfo?.path
    return when {
      // The APK path comes from adaptInfoCollector and may be null, which is handled like a
      // missing file.
      file?.exists() == true -> {
        Logger.info(TAG, "Removing APK file '$file'")
        rootUtils.removeFile(file)
      }
      else -> {
        // A missing APK is logged but counted as removed, so the uninstall still goes ahead.
        Logger.error(TAG, "No preloaded APK file found")
        true
      }
    }
  }

  companion object {

    private val TAG = Logger.tag("RootChecker")
  }
}
