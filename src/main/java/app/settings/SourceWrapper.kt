/*
 * Passes get and setAll to a wrapped SettingsStore, and equals another wrapper exactly when the
 * wrapped stores are equal, hashing and printing as the wrapped store.
 */
package app.settings

class SourceWrapper<T> (private val source: SettingsStore<T>) : SettingsStore<T> {
  override fun get(): T = source.get()
  override fun setAll(values: Map<String, Any?>) = source.setAll(values)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SourceWrapper<*>) return false
    if (source != other.source) return false
    return true
  }

  override fun hashCode(): Int {
    return source.hashCode()
  }

  override fun toString(): String = source.toString()
}
