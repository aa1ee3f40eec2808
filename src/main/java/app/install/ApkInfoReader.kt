package app.install

import android.content.Context
import android.content.pm.PackageInfo
import app.services.AppServices
import java.io.File
import java.io.IOException

/**
 * Responsible for extracting APK archive information
 */
class ApkInfoReader {

    /**
     * Reads apk information
     * @param context Android context
     * @param archiveFile apk archive file (see [PackageInstaller])
     */
    @Throws(IOException::class)
    fun readPackageInfo(context: Context, archiveFile: File): PackageInfo =
        AppServices.getPackageManagerCompat(context).getPackageArchiveInfo(archiveFile.absolutePath, 0)
            ?: throw IOException("Package info not available")
}
