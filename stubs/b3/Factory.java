// Stands in for dagger.internal.Factory under the name b3.Factory (also a p3.a_2, so it is a javax.inject.Provider).
package b3;

public interface Factory<T> extends dagger.internal.Factory<T>, p3.a_2<T> {
}
