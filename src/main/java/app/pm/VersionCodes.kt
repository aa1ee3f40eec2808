package app.pm

import android.content.pm.PackageInfo

/**
 * Other forms of getLongVersionCode, as callers use them.
 */
internal fun PackageInfo.versionCodeCompat(): Long = getLongVersionCode()

/**
 * All three forms return the same value, so keep them in step.
 */
internal fun PackageInfo.getVersionCodeCompat(): Long = getLongVersionCode()

internal fun getLongVersionCode(packageInfo: PackageInfo): Long = packageInfo.getLongVersionCode()
