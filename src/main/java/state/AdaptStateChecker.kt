package state

import android.content.Context
import android.provider.Settings

/**
 * Whether the app may bring its screens up while it runs in the background: the "display over other apps" access,
 * which a background activity start needs. Dialog commands fail without it, and the status reports it as the
 * background activity access.
 */
object AdaptStateChecker {

    /**
     * This is checked on each call, because the user can change the access in settings at any
     * time.
     */
    @JvmStatic
    fun isAvailable(context: Context): Boolean = Settings.canDrawOverlays(context)
}
