/*
 * Sets the install reason on session params only on Android O and later; on older releases the
 * params are left unchanged.
 */
package app.pm

import android.content.pm.PackageInstaller
import android.os.Build

object PackageInstallerHelper {
  fun setInstallReason(params: PackageInstaller.SessionParams, reason: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      params.setInstallReason(reason)
    }
  }
}
