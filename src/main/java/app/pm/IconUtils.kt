package app.pm

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Icon helpers for launcher shortcuts.
 */
internal object IconUtils {

    /**
     * The drawable as a bitmap; one without an own size is drawn at the launcher's icon size.
     * Null when there is no drawable.
     */
    fun drawableToBitmap(context: Context, drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        // The drawable's own bitmap is returned, not a copy, so changes to it show in the
        // drawable.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Falls back to 48 when the ActivityManager service is unavailable.
        val iconSize = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.launcherLargeIconSize ?: 48
        // An axis without an intrinsic size (-1 or 0) takes the icon size. For example, a
        // ColorDrawable becomes iconSize by iconSize.
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: iconSize
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: iconSize
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
