package app.services

import android.content.Context
import android.content.Intent
import app.ims.ImsSettings
import app.pm.PackageManagerCompat
import app.subscriber.PhoneSubscriberInfo

/**
 * Property and plain-function forms of the ContextExtensions shorthands.
 */
val Context.storage: ImsSettings
    get() = getStorage()

/**
 * Each access calls the getter again, and nothing is cached here.
 */
val Context.scheduler: PhoneSubscriberInfo
    get() = getScheduler()

val Context.packageTracker: PackageManagerCompat
    get() = getTracker()

fun packageManagerCompat(context: Context): PackageManagerCompat = context.getTracker()

/**
 * A null intent is accepted and passed on as it is.
 */
fun Intent?.describeIntent(): String = IntentDumper.describeIntent(this)
