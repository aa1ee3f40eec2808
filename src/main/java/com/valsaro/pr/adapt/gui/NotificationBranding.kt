/*
 * Reads a Brand's notification branding from the theme attributes of its notificationStyle.
 * getBranding wraps this lookup, so any failure is logged and yields a Branding with every field
 * null.
 */
package com.valsaro.pr.adapt.gui

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import com.valsaro.pr.adapt.StyleableIds
import logging.Logger
import resources.asCloseable

open class NotificationBranding(private val context: Context) {

    data class Branding(
        @DrawableRes val smallIconResId: Int? = null,
        @DrawableRes val largeIconResId: Int? = null,
        @ColorRes val accentColorResId: Int? = null,
        val appName: String? = null,
    )

    @SuppressLint("Recycle")
    @Throws(Exception::class)
    private fun loadBranding(brand: Brand): Branding {
        /**
         * Resolving attributes through a theme wrapper lets each brand's style supply its own
         * values, and use closes the wrapper once they are read.
         */
        return ContextThemeWrapper(context, brand.notificationStyle)
            .obtainStyledAttributes(StyleableIds.notificationBranding)
            .asCloseable()
            .use { wrapper ->
                wrapper.typedArray.run {
                    Branding(
                        smallIconResId = getResourceId(3, -1),
                        largeIconResId = getResourceId(2, -1),
                        accentColorResId = getResourceId(0, -1),
                        appName = getString(1)
                    )
                }
            }
    }

    open fun getBranding(brand: Brand): Branding {
        return try {
            loadBranding(brand)
        } catch (e: Exception) {
            Logger.warn(TAG, "Failed to parse notification brand=$brand, reason=$e")
            Branding()
        }
    }

    companion object {
        private val TAG = Logger.tag("NotificationDecorator")
    }
}
