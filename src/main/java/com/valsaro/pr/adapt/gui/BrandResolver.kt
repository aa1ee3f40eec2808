/*
 * Resolves a Brand from the subscriber's GID1, giving null when GID1 is absent or no Carrier lists
 * it, and otherwise the brand paired with the matching carrier.
 */
package com.valsaro.pr.adapt.gui

import android.content.Context
import app.services.AppServices
import app.text.parseEnumUpper as toEnum
import com.valsaro.pr.adapt.telephony.Carrier

open class BrandResolver(private val context: Context) {

    open fun resolve(): Brand? {
        val gid1 = AppServices.getPhoneSubscriberInfo(context).gid1()
            ?: return null

        // The upper-cased GID1 is checked against each carrier's gids in entry order, so if two
        // carriers list it, the earlier one wins.
        return when (Carrier.entries.firstOrNull { gid1.uppercase() in it.gids }) {
            Carrier.TMOBILE -> Brand.TMOBILE
            Carrier.METROPCS -> Brand.METROPCS
            Carrier.GO_SMART -> Brand.GOSMART
            Carrier.WALMART -> Brand.WALMART
            Carrier.UNIVISION -> Brand.UNIVISION
            Carrier.BRIGHTSPOT -> Brand.BRIGHTSPOT
            null -> null
        }
    }

    open fun parseBrand(brandName: String): Brand = brandName.toEnum(Brand::class.java)
}
