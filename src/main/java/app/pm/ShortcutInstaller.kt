/*
 * Builds and broadcasts the legacy launcher install-shortcut intent for an installed package. It
 * looks up the application info through the compat package manager, loads the icon as a bitmap and
 * the label, and fetches the launch intent. These are packed as extras, and the intent is logged
 * before it is sent. Any missing piece throws InstallShortcutException before anything is
 * broadcast.
 */
package app.pm

import android.content.Context
import android.content.Intent
import app.services.AppServices
import app.services.IntentDumper
import com.valsaro.pr.adapt.android.pm.InstallShortcutException
import logging.Logger

internal object ShortcutInstaller {
  private val TAG = Logger.createTag("ShortcutInstaller")

  @Throws(InstallShortcutException::class)
  fun installShortcut(context: Context, packageName: String) {
    val pm = AppServices.getPackageManagerCompat(context)
    val info = pm.getApplicationInfo(packageName, 0L)
      ?: throw InstallShortcutException("Application info missing for package=$packageName")

    val icon = info.loadIcon(context.packageManager)
    val bitmap = IconUtils.drawableToBitmap(context, icon) ?: throw InstallShortcutException("Failed to get app icon")

    val intent = pm.getLaunchIntent(packageName)
      ?: throw InstallShortcutException("Failed to get launcher intent")

    val title = info.loadLabel(context.packageManager)

    // The shortcut's target is the package's launch intent, and the label and bitmap give it its
    // name and icon.
    val addShortcutIntent = Intent().apply {
      putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
      putExtra(Intent.EXTRA_SHORTCUT_NAME, title)
      putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
      action = "com.android.launcher.action.INSTALL_SHORTCUT"
    }

    Logger.log(TAG, "Sending shortcut installation broadcast: ${IntentDumper.describeIntent(addShortcutIntent)}")
    context.sendBroadcast(addShortcutIntent)
  }
}
