package app.store;

import android.content.Context;

import javax.inject.Provider;
import b3.f_2;

/**
 * Unscoped: each get() builds a new RemoteStore from the current context.
 */
public final class RemoteStoreProvider implements f_2 {
  private final Provider<Context> contextProvider;

  public RemoteStoreProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static RemoteStoreProvider create(Provider<Context> contextProvider) {
    return new RemoteStoreProvider(contextProvider);
  }

  /**
   * Lets a RemoteStore be built directly, bypassing the provider.
   */
  public static RemoteStore createStore(Context context) {
    return new RemoteStore(context);
  }

  @Override
  public RemoteStore get() {
    return createStore(contextProvider.get());
  }
}
