/*
 * A property read without a receiver; both get() and its getter supply the value.
 */
package app.metadata;

import functions.Provider;

public interface Property<V> extends ValueDescriptor<V>, Provider<V> {

    Getter<V> getGetter();

    V get();

    interface Getter<V> extends FunctionDescriptor, Provider<V> {
    }
}
