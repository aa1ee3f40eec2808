/*
 * Holds comparisons that put null first and hand out the shared NaturalOrder comparator.
 */
package collections.ordering

fun <T: Comparable<*>?> compareNullsFirst(a: T?, b: T?): Int {
  // The same reference, including two nulls, counts as equal.
  if (a === b) {
    return 0
  }
  if (a == null) {
    return -1
  }
  if (b == null) {
    return 1
  }
  return (a as Comparable<Any>).compareTo(b)
}


fun <T: Comparable<T>?> naturalOrder(): Comparator<T & Any> {
  return NaturalOrder as Comparator<T & Any>
}
