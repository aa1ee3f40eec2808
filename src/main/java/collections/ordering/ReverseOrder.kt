/*
 * Compares with the arguments swapped; reversed returns NaturalOrder, so reversing twice gives the
 * original singleton.
 */
package collections.ordering

internal object ReverseOrder: Comparator<Comparable<Any>> {
  override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
    return b.compareTo(a)
  }

  override fun reversed(): Comparator<Comparable<Any>> {
    return NaturalOrder
  }
}
