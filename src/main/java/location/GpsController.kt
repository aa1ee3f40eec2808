package location

import com.valsaro.pr.adapt.android.settings.SystemSettings

/**
 * Sets the device's location mode (Settings.Secure.LOCATION_MODE_*) through the secure settings.
 */
open class GpsController(private val systemSettings: SystemSettings) {

    /** @return whether the mode is now the asked one */
    open fun setLocationMode(mode: Int): Boolean = systemSettings.setLocationMode(mode)
}
