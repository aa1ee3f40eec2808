/*
 * Small PackageManager helpers that read an app's version code, enabled state and system flag. The
 * last two run inside callSafe and return a nullable Boolean.
 */
package com.valsaro.pr.adapt.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.pm.PackageManagerCompat
import app.pm.getLongVersionCode as longVersionCodeCompat
import app.services.callSafe
import app.services.packageManagerCompat

fun Context.getVersionCode(): Long? = packageManagerCompat(this)
    .getPackageInfo(packageName, 0L)
    ?.longVersionCodeCompat()

fun PackageManager.isAppEnabled(packageName: String): Boolean? = callSafe {
  isEnabledSetting(packageName, this)
}

fun PackageManager.isSystemPackage(context: Context, packageName: String): Boolean? = callSafe {
  getSystemFlag(context, packageName, this)
}

/**
 * A negative setting, DISABLED or DISABLED_USER counts as not enabled. DEFAULT, ENABLED and any
 * other non-negative state count as enabled.
 */
private fun isEnabledSetting(packageName: String, packageManager: PackageManager): Boolean =
    packageManager.getApplicationEnabledSetting(packageName).let { enabledSetting ->
      enabledSetting >= 0 && enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
          enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
    }

/**
 * Returns null when the package info or its applicationInfo is missing. Otherwise it is true only
 * if the FLAG_SYSTEM bit is set in flags.
 */
private fun getSystemFlag(context: Context, packageName: String, packageManager: PackageManager): Boolean? {
  val info = packageManagerCompat(context).getPackageInfo(packageName, PackageManagerCompat.packageInfoFlags())
  return info?.applicationInfo?.run {
    flags and ApplicationInfo.FLAG_SYSTEM
  }?.let { it != 0 }
}
