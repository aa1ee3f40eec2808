package util

/**
 * A plain copy of a key-value map (such as androidx.work.Data.keyValueMap), which the caller may
 * read after the source changes or goes away.
 */
fun Map<String, Any?>.toValueMap(): Map<String, Any?> = LinkedHashMap(this)
