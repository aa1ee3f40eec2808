/*
 * Exposes a package's version code as a Long through the compat library.
 */
package app.pm

import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

internal fun PackageInfo.getLongVersionCode(): Long {
  return PackageInfoCompat.getLongVersionCode(this)
}
