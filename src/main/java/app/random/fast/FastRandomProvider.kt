/*
 * Hands JavaRandomAdapter the ThreadLocalRandom of whichever thread calls delegate, looked up
 * afresh on each call.
 */
package app.random.fast

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.JavaRandomAdapter

class FastRandomProvider : JavaRandomAdapter() {
    override fun delegate(): Random = ThreadLocalRandom.current()
}
