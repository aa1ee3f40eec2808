/*
 * Builds package and Play Store Uris, reads a package name back from a package: Uri, and turns a
 * file name or URI string into a Uri.
 */
package com.valsaro.pr.adapt.utils

import android.content.Context
import android.net.Uri
import java.io.File

object UriUtils {

  @JvmStatic
  fun packageUri(packageName: String): Uri = Uri.fromParts("package", packageName, null)

  @JvmStatic
  fun playStoreUri(packageName: String): Uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")

  /**
   * Only the package scheme is accepted; "package:com.x" yields "com.x", and any other scheme
   * yields null.
   */
  fun getPackageName(uri: Uri): String? = uri.takeIf { it.scheme == "package" }?.schemeSpecificPart

  /**
   * A string with a scheme is returned as parsed. Otherwise it becomes a file Uri: with no
   * parentDir, a bare name has no parent and is placed in the app's files directory, while "a/b"
   * keeps its own relative path.
   */
  fun resolveUri(context: Context, filenameOrUri: String, parentDir: String? = null): Uri = Uri.parse(filenameOrUri).let {
    when {
      it.scheme != null -> it
      else -> Uri.fromFile(
          File(parentDir, filenameOrUri)
              .takeIf { file -> file.parentFile != null } ?: File(context.filesDir, filenameOrUri))
    }
  }
}
