/*
 * Three-part version whose components must each lie in 0..255, or construction throws
 * IllegalArgumentException. The parts are packed into one Int as major shl 16 + minor shl 8 +
 * patch, so 1.2.3 packs to 65536 + 512 + 3 = 66051. Ordering, equality and hashing all use that
 * number.
 */
package util.kotlin

class Version2(private val major: Int, private val minor: Int, private val patch: Int) : Comparable<Version2> {

    private val packed = pack(major, minor, patch)

    private fun pack(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        return (major shl 16) + (minor shl 8) + patch
    }

    companion object {
        @JvmField
        val DEFAULT = Version.getDefaultVersion()
    }

    /**
     * The difference cannot overflow, since packed values lie in 0..16777215.
     */
    override fun compareTo(other: Version2) = packed - other.packed
    override fun equals(other: Any?) = (other as? Version2)?.let { packed == it.packed } ?: false
    override fun hashCode() = packed
    override fun toString() = "$major.$minor.$patch"

}
