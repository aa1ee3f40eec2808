package com.valsaro.pr.adapt.utils

import java.util.StringTokenizer

object VersionComparator {

    /**
     * Compares dot-separated numeric versions; missing parts count as 0.
     *
     * @return <0 if <previous> is less than <current>
     * =0 if <previous> is equal to <current>
     * >0 if <previous> is greater than <current>
     */
    fun <T : CharSequence> versionComparator(): Comparator<T> = Comparator { o1, o2 ->
        val vals1 = StringTokenizer(o1.toString(), ".")
        val vals2 = StringTokenizer(o2.toString(), ".")
        while (vals1.hasMoreTokens() || vals2.hasMoreTokens()) {
            val v1 = if (vals1.hasMoreTokens()) vals1.nextToken().toInt() else 0
            val v2 = if (vals2.hasMoreTokens()) vals2.nextToken().toInt() else 0
            if (v1 < v2) return@Comparator -1
            if (v1 > v2) return@Comparator 1
        }
        0
    }
}
