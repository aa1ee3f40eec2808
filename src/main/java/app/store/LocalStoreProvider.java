/*
 * Builds a new LocalStore on every get, from the Context the wrapped provider returns at that
 * moment. Nothing is cached, so a single shared store needs an outer memoizing wrapper such as
 * DoubleCheck.
 */
package app.store;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class LocalStoreProvider implements Factory {
  private final Provider<Context> contextProvider;

  public LocalStoreProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static LocalStoreProvider create(Provider<Context> contextProvider) {
    return new LocalStoreProvider(contextProvider);
  }

  public static LocalStore createStore(Context context) {
    return new LocalStore(context);
  }

  @Override
  public LocalStore get() {
    return createStore(contextProvider.get());
  }
}
