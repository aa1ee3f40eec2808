/*
 * Marks descriptors of values; it adds no members to Descriptor.
 */
package app.metadata;

public interface ValueDescriptor<V> extends Descriptor<V> {
}
