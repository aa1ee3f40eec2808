/*
 * Holds an optional id, name and importance for a notification channel.
 */
package app.factory2

data class Channel(
    val id: String?,
    val name: String?,
    val importance: Int?
)
