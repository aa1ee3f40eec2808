/*
 * Formats a Long as an unsigned number in radix; non-negative values use the signed form directly.
 */
package util.kotlin

fun Long.toUnsignedString(radix: Int): String {

    if (this >= 0) return toString(radix)

    val divisor = radix.toLong()
    // Halving with ushr makes the value positive before dividing, and doubling back gives a
    // quotient at most one short. For -1 in radix 10 the quotient is 1844674407370955160 and the
    // remainder 15, which the step below corrects to ...161 and 5.
    val quotient = ushr(1) / divisor shl 1
    var remainder = this - quotient * divisor

    var quotient1 = quotient
    if (remainder >= divisor) {
        quotient1++
        remainder -= divisor
    }

    return "${quotient1.toString(radix)}${remainder.toString(radix)}"
}
