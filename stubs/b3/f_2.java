// Stands in for dagger.internal.Factory under its renamed name b3.f_2: the type the DoubleCheck stand-ins return.
package b3;

public interface f_2<T> extends dagger.internal.Factory<T> {
}
