/*
 * Attaches a suppressed exception to its cause with Throwable.addSuppressed when the Android SDK
 * level is at least 19 or cannot be read, and otherwise leaves it to the base class.
 */
package app.compat.suppress

import support.errors.ThrowableSuppressor

open class ThrowableSuppressionStrategy : ThrowableSuppressor() {

    private object SdkVersionHolder {
        /**
         * Read by reflection so this also loads where android.os.Build is absent. A missing class,
         * any error or a non-positive value gives null, which isSdkAtLeast accepts for every
         * level.
         */
        val sdkInt = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT")[null] as? Int
        } catch (_: Throwable) {
            null
        }.takeIf { it != null && it > 0 }
    }

    private fun isSdkAtLeast(level: Int): Boolean = SdkVersionHolder.sdkInt == null || SdkVersionHolder.sdkInt >= level

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        }
        else {
            super.addSuppressed(cause, exception)
        }
    }

}
