package app.services

import android.content.Context
import android.content.Intent
import app.ims.ImsSettings
import app.pm.PackageManagerCompat
import app.subscriber.PhoneSubscriberInfo

/**
 * Property and plain-function forms of the ContextExtensions shorthands.
 */
val Context.imsSettings: ImsSettings
    get() = getImsSettings()

val Context.phoneSubscriberInfo: PhoneSubscriberInfo
    get() = getPhoneSubscriberInfo()

val Context.packageManagerCompat: PackageManagerCompat
    get() = getPackageManagerCompat()

fun packageManagerCompat(context: Context): PackageManagerCompat = context.getPackageManagerCompat()

fun Intent?.describeIntent(): String = IntentDumper.describeIntent(this)
