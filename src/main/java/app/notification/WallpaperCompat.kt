/*
 * Tells whether this app may set the wallpaper: from API 24 it asks WallpaperManager, where a
 * missing service counts as not allowed, and earlier versions always allow it.
 */
package app.notification

import android.app.WallpaperManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat.getSystemService

object WallpaperCompat {
  fun isWallpaperSetAllowed(context: Context): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      val wallpaperManager = getSystemService(context, WallpaperManager::class.java)
      return wallpaperManager?.isSetWallpaperAllowed == true
    }
    return true
  }
}
