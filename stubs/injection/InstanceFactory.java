// Stands in for dagger.internal.Factory under the name injection.InstanceFactory (a b3.f_2).
package injection;

public interface InstanceFactory<T> extends b3.f_2<T> {
}
