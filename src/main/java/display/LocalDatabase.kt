package display

/**
 * Screen brightness settings; each setter reports whether the setting was written.
 */
interface LocalDatabase {

    /** Sets the brightness, 0 to 1. */
    fun setBrightness(brightness: Float): Boolean

    /** Switches the outdoor mode (and with it the automatic brightness mode). */
    fun setOutdoorModeEnabled(enabled: Boolean): Boolean

    /** Switches the automatic brightness mode. */
    fun setAutoBrightness(enabled: Boolean): Boolean
}
