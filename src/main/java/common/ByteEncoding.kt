package common

import android.util.Base64

/**
 * The text form of binary values the cloud exchanges with the device (keys, HMACs): Base64 without
 * line breaks, as the rest of the app writes keys.
 */
object ByteEncoding {

    /**
     * NO_WRAP keeps the output on one line, with no newline characters.
     */
    fun encodeToString(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
