package app.services

import android.content.Context
import app.ims.ImsSettings
import app.pm.PackageManagerCompat
import app.subscriber.PhoneSubscriberInfo

/**
 * Shorthands that route any context through the AppServices singletons, which keep only the
 * application context.
 */
fun Context.getStorage(): ImsSettings = AppServices.getStorage(this)

fun Context.getTracker(): PackageManagerCompat =
    AppServices.getTracker(this)

fun Context.getScheduler(): PhoneSubscriberInfo =
    AppServices.getScheduler(this)

val Context.packageManagerCompat: PackageManagerCompat
    get() = getTracker()

/** The package manager wrapper of the context, as [getTracker] gives it. */
fun createTracker(context: Context): PackageManagerCompat = context.getTracker()
