package util

/** Drops the entries whose value is null or empty. */
fun <K> Map<K, String?>.filterNotEmptyValues(): Map<K, String> =
    entries.mapNotNull { (key, value) -> if (value.isNullOrEmpty()) null else key to value }.toMap()
