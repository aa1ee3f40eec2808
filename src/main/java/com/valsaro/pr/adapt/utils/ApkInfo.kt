/*
 * Pairs a parsed package archive's metadata with the file it came from.
 */
package com.valsaro.pr.adapt.utils

import android.content.pm.PackageInfo
import java.io.File

data class ApkInfo(val packageInfo: PackageInfo, val path: File)
