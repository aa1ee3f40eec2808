/*
 * Builds a new RemoteStore on every get, passing it the Context currently returned by the wrapped
 * provider. Because nothing is cached, callers that want one shared instance must add a memoizing
 * wrapper such as DoubleCheck.
 */
package app.store;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class RemoteStoreProvider implements Factory {
  private final Provider<Context> contextProvider;

  public RemoteStoreProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static RemoteStoreProvider create(Provider<Context> contextProvider) {
    return new RemoteStoreProvider(contextProvider);
  }

  public static RemoteStore createStore(Context context) {
    return new RemoteStore(context);
  }

  @Override
  public RemoteStore get() {
    return createStore(contextProvider.get());
  }
}
