package app.install

import android.content.Context
import android.content.pm.PackageInfo
import java.io.File
import java.io.IOException

/**
 * Responsible for extracting information about APK or BUNDLE archive
 *
 * @param context Android context
 * @param zipReader Utility for zip archives operations
 */
open class PackageInfoReader(
    private val context: Context,
    private val zipReader: ZipExtractor
) {

    /**
     * Reads package info of given archive file
     * @param archiveFile apk or bundle archive file (see [PackageInstaller])
     */
    @Throws(IOException::class)
    open fun readPackageInfo(archiveFile: File): PackageInfo {
        // A ".zip" suffix, in any case, is treated as a bundle; every other name is read as a
        // single APK.
        return if (archiveFile.name.endsWith(".zip", true)) {
            BundleInfoReader(zipReader).readBundleInfo(context, archiveFile)
        } else {
            ApkInfoReader().readPackageInfo(context, archiveFile)
        }
    }
}
