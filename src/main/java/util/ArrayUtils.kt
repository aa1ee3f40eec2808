/*
 * Provides shared empty arrays, size rounding for array growth, and binary search over the sorted
 * prefix of int and long arrays.
 */
package util

object ArrayUtils {

    @JvmField
    val EMPTY_INTS: IntArray = IntArray(0)

    @JvmField
    val EMPTY_LONGS: LongArray = LongArray(0)

    @JvmField
    val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any>(0)

    @JvmStatic
    fun idealIntArraySize(need: Int): Int {

        // The element count is converted to bytes and back: 5 ints become 20 bytes, which stay 20,
        // giving 5; 6 ints become 24 bytes, which round to 52, giving 13.
        return idealByteArraySize(need * 4) / 4
    }

    @JvmStatic
    fun idealLongArraySize(need: Int): Int {
        return idealByteArraySize(need * 8) / 8
    }

    @JvmStatic
    fun idealByteArraySize(need: Int): Int {
        // Returns the first value of the form 2^i minus 12, starting at 4 for i = 4: a need of 20
        // gives 20, and 21 gives 52.
        for (i in 4 until 32) {
            if (need <= (1 shl i) - 12) {
                return (1 shl i) - 12
            }
        }

        return need
    }

    @JvmStatic
    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1

        // Only indices below size are searched, and they must be sorted ascending.
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]

            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid
            }
        }
        // A miss returns the complement of the insertion point, which is always negative:
        // searching 5 in [1, 3, 7] ends with lo = 2 and returns -3.
        return lo.inv()
    }

    @JvmStatic
    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1

        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]

            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid
            }
        }
        return lo.inv()
    }

    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean {
        return first == second
    }
}
