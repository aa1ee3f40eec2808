package app.cache

/**
 * A [DataSources.Transformer] over this source.
 */
fun <K> KeyCache<K>.toTransformer(): DataSources.Transformer<K> = DataSources.createTransformer(this)
