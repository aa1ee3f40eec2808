package com.valsaro.pr.adapt

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for Google Play services on the device, which a JVM does not have: the availability
 * GoogleApiAvailability reads from the installed Play services package. The rest of
 * GoogleApiAvailability (which errors the user can resolve, the error dialog) is the library's own.
 */
@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {

    /**
     * minApkVersion is ignored: the same status comes back whatever version is asked for.
     */
    @Suppress("UNUSED_PARAMETER")
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = status

    /**
     * Static: a value set by one test stays until it is set again.
     */
    companion object {
        /** What Play services report on the device now. */
        @JvmStatic
        var status = ConnectionResult.SUCCESS
    }
}
