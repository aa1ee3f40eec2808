/*
 * The builder collects IoTransform steps in order, and chain folds them into one transform that
 * applies them first to last, feeding each output to the next.
 */
package app.cache

object StreamTransformers {
  @JvmStatic
  fun <V> builder(): Builder<V> {
    return Builder()
  }

  /**
   * With no steps, the input comes back unchanged.
   */
  fun <T> chain(transformers: Collection<IoTransform<T>>): IoTransform<T> {
    return IoTransform { input ->
      var current = input
      transformers.forEach { transformer ->
        current = transformer.transform(current)
      }
      return@IoTransform current
    }
  }

  class Builder<V> {
    private val transformers: MutableList<IoTransform<V>> = mutableListOf()

    fun add(transformer: IoTransform<V>): Builder<V> {
      transformers.add(transformer)
      return this
    }

    fun build(): IoTransform<V> {
      // The builder's list is shared, not copied, so later add calls also change chains already
      // built.
      return chain(transformers)
    }
  }
}
