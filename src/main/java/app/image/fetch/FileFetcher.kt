/*
 * Turns a local file URI into a java.io.File; map vets the URI with isFileUri first and returns
 * null for anything else.
 */
package app.image.fetch

import android.content.ContentResolver
import android.net.Uri
import coil.request.j_2
import coil.util.i_2
import java.io.File

class FileFetcher : Fetcher<Uri, File> {

  override fun map(data: Uri, options: j_2): File? {
    if (!isFileUri(data)) return null
    return if (data.scheme == ContentResolver.SCHEME_FILE) {
      data.path?.let { File(it) }
    } else {
      // Without a scheme the whole URI string is taken as the path
      File(data.toString())
    }
  }

  private fun isFileUri(uri: Uri): Boolean {
    return !i_2.q(uri) && (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) &&
        uri.path.orEmpty()
            .startsWith('/') && i_2.h(uri) != null
  }
}
