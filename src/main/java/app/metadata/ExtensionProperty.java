/*
 * A property whose value is read from a receiver, either through get(receiver) or through its
 * getter function.
 */
package app.metadata;

import functions.Function;

public interface ExtensionProperty<T, V> extends ValueDescriptor<V>, Function<T, V> {

    ExtensionGetter<T, V> getGetter();

    V get(T receiver);

    interface ExtensionGetter<T, V> extends FunctionDescriptor, Function<T, V> {
    }
}
