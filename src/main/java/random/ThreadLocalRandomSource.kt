/*
 * Gives each thread its own java.util.Random, created on that thread's first delegate call and
 * reused by JavaRandomAdapter afterwards.
 */
package random

import java.util.Random

internal class ThreadLocalRandomSource : JavaRandomAdapter() {
    class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }

    /**
     * The holder belongs to this instance, so two sources give the same thread two different
     * Random objects.
     */
    private val randomHolder = RandomThreadLocal()

    override fun delegate(): Random {
        return randomHolder.get()
    }
}
