package app.storage3

/**
 * Which download a storage lookup is after.
 */
sealed class DownloadQuery {

    data class ByStatus(val status: String) : DownloadQuery()

    data class ById(val value: String) : DownloadQuery() {
        /**
         * An alias of value. Equality, hashCode and copy use value only.
         */
        val id: String
            get() = value
    }
}
