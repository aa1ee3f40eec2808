package app.image.fetch

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options

/**
 * Maps an android.resource URI whose path is a resource type and name
 * to one that uses the numeric resource id.
 */
class ResourceUriFetcher : Fetcher<Uri, Uri> {

  override fun map(data: Uri, options: Options): Uri? {
    if (!isAndroidResourceUri(data)) {
      return null
    }

    // Authority is non-blank here, checked by isAndroidResourceUri.
    val packageName = data.authority.orEmpty()
    // Segment 0 is the resource type and segment 1 the name, e.g. drawable/icon.
    val value = options.context.packageManager.getResourcesForApplication(packageName)
        .getIdentifier(data.pathSegments[1], data.pathSegments[0], packageName)

    // getIdentifier returns 0 when no resource matches, so this throws instead of building an
    // unusable URI.
    if (value == 0) {
      error("Invalid android.resource URI: $data")
    }

    return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$value")
  }

  private fun isAndroidResourceUri(uri: Uri): Boolean {
    return uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
        !uri.authority.isNullOrBlank() &&
        uri.pathSegments.size == 2
  }
}
