/*
 * Checks whether a runtime permission is granted. On API 29 and below, a granted storage
 * permission also needs the app's downloads directory to exist or be creatable, and to be writable
 * for write access or readable for read access. Every other case rests on the grant alone.
 */
@file:JvmName("ContextPermissionsKt")

package app.android.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

fun Context.hasAccess(permission: String): Boolean {
    val hasAccess = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    // On API 29 and below, storage access also requires a usable downloads directory
    if (hasAccess && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        when(permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                val directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // takeIf gives null when the directory neither exists nor can be created, and a
                // null directory makes the result false even though the permission is granted.
                val validDirectory = directory?.takeIf { it.exists() || it.mkdirs() }
                return validDirectory?.canWrite() ?: false
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                val directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                val validDirectory = directory?.takeIf { it.exists() || it.mkdirs() }
                return validDirectory?.canRead() ?: false
            }
            else -> {

            }
        }
    }
    return hasAccess
}
