// Stands in for dagger.internal.Factory under its renamed name b3.f_2: the factory type every component stores.
package b3;

public interface f_2<T> extends Factory<T> {
}
