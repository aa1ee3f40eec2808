/*
 * Writable ViewModelExtras that starts from a copy of another instance's entries and stores typed
 * values under Key2 keys.
 */
package ids

class MutableExtras(initialExtras: ViewModelExtras = ViewModelExtras.EmptyExtras): ViewModelExtras() {

    init {
        // Entries are copied into this instance's own map, so later put2 calls leave initialExtras
        // unchanged.
        this.extras.putAll(initialExtras.extras)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T: Any> get2(key: Key2<T>): T? = extras[key] as T?

    fun <T: Any> put2(key: Key2<T>, value: T) {
        extras[key] = value
    }

}
