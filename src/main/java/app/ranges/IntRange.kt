/*
 * A closed integer range with step 1 whose start and endInclusive are the progression's first and
 * last values.
 */
package app.ranges

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first

    override val endInclusive: Int get() = last

    /**
     * All empty ranges are equal whatever their bounds, so IntRange(5, 2) equals EMPTY. hashCode
     * returns -1 for every empty range to match this.
     */
    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            return (isEmpty() && other.isEmpty()) ||
                   (start == other.start && endInclusive == other.endInclusive)
        }
        return false
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start + endInclusive
    }

    override fun isEmpty(): Boolean = start > endInclusive

    override fun toString(): String = "$start..$endInclusive"

    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
