/*
 * A property that needs two receivers, a dispatch receiver and an extension receiver, to read its
 * value; its getter is callable with both.
 */
package app.metadata;

import functions.ResultCallback;

public interface MemberExtensionProperty<D, E, V> extends ValueDescriptor<V>, ResultCallback<D, E, V> {

    MemberExtensionGetter<D, E, V> getGetter();

    V get(D dispatchReceiver, E extensionReceiver);

    interface MemberExtensionGetter<D, E, V> extends FunctionDescriptor, ResultCallback<D, E, V> {
    }
}
