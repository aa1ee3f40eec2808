/*
 * Fetches the advertising ID from Google Play services on the IO dispatcher, since that lookup
 * blocks; exceptions it raises reach the caller.
 */
package com.valsaro.pr.adapt.ad

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class AdvertisingClient(
    private val context: Context
) {
    open suspend fun getAdvertisingId(): String? =
        withContext(Dispatchers.IO) {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        }
}
