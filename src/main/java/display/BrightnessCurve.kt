package display

import kotlin.math.exp

/**
 * Maps between the 0..65535 brightness slider scale, which follows the hybrid log-gamma curve,
 * and the linear brightness range of the display.
 */
object BrightnessCurve {
    private const val GAMMA_SPACE_MAX = 65535f
    private const val R = 0.5f
    private const val A = 0.17883277f
    private const val B = 0.28466892f
    private const val C = 0.55991073f

    /** The linear brightness in min..max for a slider value in 0..65535. */
    operator fun invoke(value: Int, min: Int, max: Int): Float {
        // With min 0 and max 255: slider 0 gives 0, 32768 about 21.25 (linear 1 of 12), 65535
        // gives 255.
        val normalized = value / GAMMA_SPACE_MAX
        // The curve's output runs from 0 to 12.
        val linear = if (normalized <= R) {
            (normalized / R) * (normalized / R)
        } else {
            // Joins the square branch at 0.5, where both give 1, and reaches 12 at a normalized
            // value of 1.
            exp((normalized - C) / A) + B
        }
        return denormalizeBrightness(min, max, 0f, 12f, linear)
    }

    /** value, taken in inMin..inMax, mapped onto outMin..outMax. */
    fun denormalizeBrightness(outMin: Int, outMax: Int, inMin: Float, inMax: Float, value: Float): Float =
        outMin + (value - inMin) / (inMax - inMin) * (outMax - outMin)
}
