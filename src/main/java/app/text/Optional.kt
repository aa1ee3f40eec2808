package app.text

class Optional<T: Any>(val value: T?) {

  companion object {
    @JvmStatic
    fun <T: Any> empty() = Optional<T>(null)

    @JvmStatic
    fun <T: Any> of(o: T) = Optional(o)

    @JvmStatic
    fun <T: Any> ofNullable(o: T?) = Optional(o)
  }

  fun isPresent() = value != null

  /**
   * Returns the held value, or o when none was given.
   */
  fun orElse(o: T): T {
    return if (value != null) {
      value
    } else {
      o
    }
  }

}
