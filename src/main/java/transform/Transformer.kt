package transform

/**
 * Turns a value into another one, e.g. an intent into the intent actually sent.
 */
fun interface Transformer<I, O> {

  /**
   * As a fun interface, it can be written as a Kotlin lambda.
   */
  fun apply(input: I): O
}
