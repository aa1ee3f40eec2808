package work.tracking

import androidx.work.Logger
import androidx.work.impl.utils.futures.a_2
import androidx.work.m_2

val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Both checks compare the future against a fixed m_2.a_2 value through o.
 */
fun isEnqueued(future: a_2<m_2.a_2>): Boolean = future.matchesEnqueued()

fun isRunning(future: a_2<m_2.a_2>): Boolean = future.matchesRunning()

private fun a_2<m_2.a_2>.matchesEnqueued(): Boolean {
    return this.o(m_2.a_2.a())
}

private fun a_2<m_2.a_2>.matchesRunning(): Boolean {
    return this.o(m_2.a_2.c())
}
