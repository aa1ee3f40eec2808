// Stands in for dagger.internal.Factory under the name b3.Factory (so it is a javax.inject.Provider).
package b3;

public interface Factory<T> extends dagger.internal.Factory<T> {
}
