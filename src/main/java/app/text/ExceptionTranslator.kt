package app.text

object ExceptionTranslator {

  /**
   * Keeps only the top stack frame, or null when the trace is empty.
   */
  private fun format(e: Throwable) =
      e.stackTrace.map { "  at $it" }.firstOrNull()

  @JvmStatic
  fun describe(e: Throwable): String {
    return buildList {
      add("- $e")
      format(e)?.let { add(it) }
      val cause = e.cause
      if (cause != null) {
        add("Caused by: $cause")
        format(cause)?.let { add(it) }
      }
    }.joinToString(
        separator = System.lineSeparator())
  }

  /**
   * In some cases the expected exception is in the wrapped, therefore
   * the unwrapped variant is desired.
   */
  /** [unwrapAs] under the name the Wi-Fi calling APIs use. */
  @JvmStatic
  fun <T: Exception> translate(e: Throwable, clazz: Class<T>, factory: (e: Throwable) -> T): T =
      unwrapAs(e, clazz, factory)

  @JvmStatic
  fun <T: Exception> unwrapAs(e: Throwable,
      clazz: Class<T>, factory: (e: Throwable) -> T): T {
    // Returns e when it matches, else its direct cause if that matches, else factory(e); deeper
    // causes are never searched.
    return (if (!clazz.isAssignableFrom(e.javaClass)) {
      e.cause?.takeIf {
        clazz.isAssignableFrom(
            it.javaClass)
      } ?: factory(e)
    } else {
      e
    }) as T
  }

}
