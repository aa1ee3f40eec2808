/*
 * Routes set membership and removal of entries to subclass hooks: contains passes through
 * containsEntry to containsMapping, and remove passes to removeMapping. Both overrides are final,
 * so subclasses supply only the hooks.
 */
package app.collections

abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    // region Containment
    fun containsEntry(element: E): Boolean =
        containsMapping(element)

    abstract fun containsMapping(element: Map.Entry<K, V>): Boolean

    final override operator fun contains(element: E): Boolean =
        containsEntry(element)
    // endregion

    // region Removal
    abstract fun removeMapping(element: Map.Entry<*, *>) : Boolean

    final override fun remove(element: E) : Boolean =
        removeMapping(element)
    // endregion

}
