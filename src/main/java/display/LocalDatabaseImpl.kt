/*
 * Writes display settings into Settings.System and reports whether the writes succeeded.
 * Brightness arrives as a fraction from 0 to 1 and is scaled by API level. From Android S it goes
 * through BrightnessCurve on a 0..65535 input scale; before that it is denormalized against the
 * device maximum. Each write runs through callSafe on the DisplayManager and counts as success
 * only when the result is exactly true, so null and false both give false.
 */
package display

import android.annotation.TargetApi
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.getSystemService
import app.reflect.Reflection
import app.reflect.methodOf
import app.services.callSafe
import kotlin.math.roundToInt

internal class LocalDatabaseImpl(private val context: Context) : LocalDatabase {

    override fun setBrightness(brightness: Float): Boolean {
        // Values outside 0..1, including NaN, throw IllegalArgumentException before anything is
        // written.
        require(brightness in 0.0..1.0) { "Brightness must be in range 0-1" }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ModernBrightnessSetter(context).setBrightness(brightness)
        } else {
            LegacyBrightnessSetter(context).setBrightness(brightness)
        }
    }

    override fun setOutdoorModeEnabled(enabled: Boolean): Boolean {
        val modeValue = if (enabled) 1 else 0
        // The same 0 or 1 is written to the outdoor-mode key and also to SCREEN_BRIGHTNESS_MODE,
        // where 1 equals SCREEN_BRIGHTNESS_MODE_AUTOMATIC.
        val outdoorModeSettingResult = context.getSystemService<DisplayManager>().callSafe { Settings.System.putInt(context.contentResolver, "display_outdoor_mode", modeValue) }
        val brightnessModeSettingResult = context.getSystemService<DisplayManager>().callSafe { Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, modeValue) }
        // Returns true if either write returned true, so a device that rejects one of the keys
        // still reports success.
        return outdoorModeSettingResult == true || brightnessModeSettingResult == true
    }

    override fun setAutoBrightness(enabled: Boolean): Boolean =
        context.getSystemService<DisplayManager>().callSafe {
            Settings.System.putInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                if (enabled) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            )
        } == true

    @TargetApi(Build.VERSION_CODES.S)
    private class ModernBrightnessSetter(private val context: Context) {

        fun setBrightness(brightness: Float): Boolean {
            val maxIntBrightness = getMaxBrightness(context)
            // Example: 0.5 becomes 32767, which is passed to BrightnessCurve with 0 and the device
            // maximum as bounds. The curve's result is then multiplied by 0.62 and rounded to the
            // nearest integer.
            val intBrightness = (brightness * 65535).toInt()
            val mappedBrightness = (BrightnessCurve.invoke(intBrightness, 0, maxIntBrightness) * 0.62f).roundToInt()
            return context.getSystemService<DisplayManager>().callSafe { Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, mappedBrightness) } == true
        }
    }

    private class LegacyBrightnessSetter(private val context: Context) {

        fun setBrightness(brightness: Float): Boolean {
            val maxIntBrightness = getMaxBrightness(context)
            // The input range 0..1 and the output range 0..max are handed to BrightnessCurve, and
            // toInt later truncates its result toward zero instead of rounding it.
            val linearBrightness = BrightnessCurve.denormalizeBrightness(0, maxIntBrightness, 0.0f, 1.0f, brightness)
            return context.getSystemService<DisplayManager>().callSafe { Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, linearBrightness.toInt()) } == true
        }
    }

    companion object {
        // Falls back to 255 when the maximum cannot be read through reflection
        private fun getMaxBrightness(context: Context): Int {
            val power = context.getSystemService<PowerManager>()
            // A failed invocation yields a Reflection wrapping null. That null, like a missing
            // PowerManager or method, falls through to the 255 default.
            return power?.methodOf("getMaximumScreenBrightnessSetting")
                    ?.invokeOrElse(emptyArray<Any?>()) { Reflection.of(null) }
                    ?.value as Int? ?: 255
        }
    }

}
