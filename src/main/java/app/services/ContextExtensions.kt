/*
 * Gives any Context shorthand access to the shared services held by AppServices, passing itself
 * along for first-time creation.
 */
package app.services

import android.content.Context
import app.ims.ImsSettings
import app.pm.PackageManagerCompat
import app.subscriber.PhoneSubscriberInfo

fun Context.getImsSettings(): ImsSettings = AppServices.getImsSettings(this)

fun Context.getPackageManagerCompat(): PackageManagerCompat =
    AppServices.getPackageManagerCompat(this)

fun Context.getPhoneSubscriberInfo(): PhoneSubscriberInfo =
    AppServices.getPhoneSubscriberInfo(this)
