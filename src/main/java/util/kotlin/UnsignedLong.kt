package util.kotlin

class UnsignedLong : Comparable<UnsignedLong> {

    // Instances carry no state, so all of them compare equal.
    override fun compareTo(other: UnsignedLong): Int = 0

    companion object {
        @JvmStatic
        fun identity(l: Long): Long {
            return l
        }

        @JvmStatic
        fun toStringImpl(l: Long): String {
            // Negative values print as their unsigned 64-bit value.
            return l.toUnsignedString(radix = 10)
        }
    }
}
