/*
 * Keeps one lazily created instance each of the local database, IMS settings, package manager
 * wrapper and phone subscriber info, and hands out the dependency component. Each public getter
 * returns the cached field when it is set and otherwise calls a synchronized create method. That
 * method reads the field again under the lock, builds the object from the application context only
 * when it is still null, and stores it. Only the context from the first creating call is used;
 * later calls get the cached object whatever context they pass.
 */
package app.services

import android.content.Context
import app.di.AppComponent
import app.di.ComponentHolder
import app.ims.ImsManagerCompatImpl
import app.ims.ImsSettings
import app.pm.PackageManagerCompat
import app.pm.PackageManagerSource
import app.subscriber.PhoneSubscriberInfo
import app.subscriber.TelephonyProvider
import bluetoothservice.Shell
import database.LocalDatabase
import database.LocalDatabaseImpl
import di.core.CoreComponent

object AppServices {

    private var imsSettings: ImsSettings? = null

    private var packageManagerCompat: PackageManagerCompat? = null

    private var phoneSubscriberInfo: PhoneSubscriberInfo? = null

    private var database: LocalDatabase? = null

    @JvmStatic
    @Synchronized
    fun getClient(context: Context?, core: CoreComponent?): AppComponent {
        // Returns the held component and initializes the holder only on first use. On that first
        // call core and context must be non-null, or the !! assertions throw NullPointerException;
        // after that, both may be null.
        var component = ComponentHolder.getComponent()

        if (component == null) {
            ComponentHolder.initialize(core!!, context!!)
            component = ComponentHolder.getComponent()
        }

        return component!!
    }

    @JvmStatic
    fun getDatabase(context: Context): LocalDatabase =
        database ?: createDatabase(context)

    @JvmStatic
    fun getImsSettings(context: Context): ImsSettings =
        imsSettings ?: createImsSettings(context)

    /**
     * Re-reading the field under the lock lets a thread that lost the race reuse the instance
     * another thread stored, instead of building a second one.
     */
    @Synchronized
    private fun createDatabase(context: Context): LocalDatabase {
        var value = database

        if (value == null) {
            // The application context is used so that the cached singleton holds no reference to a
            // shorter-lived context such as an activity.
            value = LocalDatabaseImpl(
                context = context.applicationContext
            )
        }

        database = value

        return value
    }

    @Synchronized
    private fun createImsSettings(context: Context): ImsSettings {
        var value = imsSettings

        if (value == null) {
            value = ImsManagerCompatImpl(
                context = context.applicationContext
            )
        }

        imsSettings = value

        return value
    }

    @Synchronized
    private fun createPackageManagerCompat(context: Context): PackageManagerCompat {
        var value = packageManagerCompat

        if (value == null) {
            value = PackageManagerSource(
                context = context.applicationContext
            )
        }

        packageManagerCompat = value

        return value
    }

    @Synchronized
    private fun createPhoneSubscriberInfo(context: Context): PhoneSubscriberInfo {
        var value = phoneSubscriberInfo

        if (value == null) {
            // Unlike the other services, this provider also receives a default Shell created at
            // the same moment.
            value = TelephonyProvider(
                context = context.applicationContext,
                shell = Shell.createDefault()
            )
        }

        phoneSubscriberInfo = value

        return value
    }

    @JvmStatic
    fun getPackageManagerCompat(context: Context): PackageManagerCompat =
        packageManagerCompat ?: createPackageManagerCompat(context)

    @JvmStatic
    fun getPhoneSubscriberInfo(context: Context): PhoneSubscriberInfo =
        phoneSubscriberInfo ?: createPhoneSubscriberInfo(context)

}
