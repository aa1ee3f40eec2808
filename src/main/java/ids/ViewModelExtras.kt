/*
 * Typed key-value holder whose entries live in an insertion-ordered map; subclasses decide how
 * get2 reads them, and EmptyExtras always answers null.
 */
package ids

abstract class ViewModelExtras {
    val extras: MutableMap<Key2<*>, Any> = LinkedHashMap()

    interface Key2<T>

    abstract fun <T: Any> get2(key: Key2<T>): T?

    object EmptyExtras : ViewModelExtras() {
        override fun <T: Any> get2(key: Key2<T>): T? = null
    }
}
