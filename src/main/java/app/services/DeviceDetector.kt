package app.services

import android.os.Build
import java.util.Locale

/**
 * Tells which vendor's hidden VoLTE / Wi-Fi calling APIs the device may have, from its
 * manufacturer: 1 = ZTE, 3 = LG, 4 = Coolpad, 5 = HTC, 0 = any other.
 */
open class DeviceDetector {

    /**
     * Matching uses the lowercased manufacturer, and a null MANUFACTURER yields 0.
     */
    open fun getDeviceType(): Int =
        when (Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT)) {
            "zte" -> 1
            "lge", "lg" -> 3
            "coolpad", "yulong" -> 4
            "htc" -> 5
            else -> 0
        }
}
