/*
 * Builds a cache key from a Uri; any URI other than an android.resource one keys as its plain
 * string form.
 */
package app.image.keys

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import coil.request.j_2
import coil.util.i_2

class UriKeyMapper : Mapper<Uri> {
  override fun key(data: Uri, options: j_2): String {
    // Only the android.resource scheme takes the first branch.
    return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
      // Resource URIs get a configuration-dependent suffix in their key
      val config: Configuration = options.g().resources.configuration
      "${data}-${i_2.k(config)}"
    } else {
      data.toString()
    }
  }
}
