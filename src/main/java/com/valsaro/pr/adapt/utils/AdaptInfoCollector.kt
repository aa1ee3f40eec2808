/*
 * Finds this app's own package info and a preloaded client APK on the system image. apkInfo probes
 * every pairing of two privileged-app directories with two folder names for AdaptClient.apk and
 * keeps the first archive the package manager can parse. Both properties are lazy, so each lookup
 * runs once and its result is cached.
 */
package com.valsaro.pr.adapt.utils

import android.content.Context
import logging.Logger
import app.services.packageManagerCompat
import java.io.File

open class AdaptInfoCollector(private val context: Context) {

    // 4096 is PackageManager.GET_PERMISSIONS
    open val packageInfo by lazy {
        val appCompat = context.packageManagerCompat
        appCompat.getPackageInfo(context.packageName, 4096L)
    }

    open val apkInfo by lazy { findPreloadedApk() }

    private fun findPreloadedApk(): ApkInfo? {
        // The order is directory first, then name: /system/priv-app/AdaptClient,
        // /system/priv-app/ADaPt, /oem/priv-app/AdaptClient, then /oem/priv-app/ADaPt.
        val possibleApkFiles = privAppDirs.flatMap { privAppDir ->
            apkNames.map { apkName ->
                File(privAppDir).resolve(apkName).resolve("AdaptClient.apk")
            }
        }
        // Every candidate is parsed and logged, even after a match, before the first hit is
        // returned.
        val foundApks = possibleApkFiles.mapNotNull { apkFile ->
            loadApkInfo(apkFile)
        }
        return foundApks.firstOrNull()
    }

    fun loadApkInfo(path: File): ApkInfo? {
        // A missing file or an archive the package manager cannot parse both give null.
        val file = path.takeIf { it.exists() }
        val packageInfo = file?.run {
            // A flags value of 0 asks only for the archive's basic package fields.
            context.packageManagerCompat.getPackageArchiveInfo(absolutePath, 0L)
        }
        return packageInfo?.let { info ->
            Logger.info(logTag, "Preloaded apk found under '$path'")
            ApkInfo(packageInfo = info, path = path)
        } ?: run {
            Logger.debug(logTag, "No package archive found under '$path'")
            null
        }
    }

    private companion object {
        private val logTag = Logger.tag("AdaptInfoCollector")

        private val privAppDirs = arrayOf("/system/priv-app/", "/oem/priv-app/")

        private val apkNames = arrayOf("AdaptClient", "ADaPt")
    }
}
