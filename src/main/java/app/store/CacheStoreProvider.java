/*
 * Builds a new CacheStore on every get, taking a fresh Context from the wrapped provider each
 * time. Nothing is cached, so callers that need one shared store must wrap this class, for example
 * in DoubleCheck.
 */
package app.store;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class CacheStoreProvider implements Factory {
  private final Provider<Context> contextProvider;

  public CacheStoreProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static CacheStoreProvider create(Provider<Context> contextProvider) {
    return new CacheStoreProvider(contextProvider);
  }

  public static CacheStore createStore(Context context) {
    return new CacheStore(context);
  }

  @Override
  public CacheStore get() {
    return createStore(contextProvider.get());
  }
}
