package app.text

class Optional<T: Any>(val value: T?) : OptionalValue<T> {

  companion object {
    @JvmStatic
    fun <T: Any> empty() = Optional<T>(null)

    @JvmStatic
    fun <T: Any> of(o: T) = Optional(o)

    @JvmStatic
    fun <T: Any> ofNullable(o: T?) = Optional(o)
  }

  override fun isPresent() = value != null

  /**
   * Returns the held value, or o when none was given.
   */
  fun orElse(o: T?): T? {
    return if (value != null) {
      value
    } else {
      o
    }
  }

  /**
   * Throws NoSuchElementException when no value was given.
   */
  override fun get(): T = value ?: throw NoSuchElementException("No value present")

  override fun getOrDefault(other: T?): T? = orElse(other)

  /** Another name of orElse (the Kotlin callers' name). */
  fun valueOr(o: T?): T? = orElse(o)

}
