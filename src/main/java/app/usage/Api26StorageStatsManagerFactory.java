/*
 * Factory for Api26StorageStatsManager. get builds a new instance from the provider's current
 * Context, of and create are two equal ways to wrap a provider, and newInstance builds directly
 * from a given Context.
 */
package app.usage;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class Api26StorageStatsManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public Api26StorageStatsManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api26StorageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static Api26StorageStatsManagerFactory of(Provider<Context> contextProvider) {
    return new Api26StorageStatsManagerFactory(contextProvider);
  }

  public static Api26StorageStatsManagerFactory create(Provider<Context> contextProvider) {
    return of(contextProvider);
  }

  public static Api26StorageStatsManager newInstance(Context context) {
    return new Api26StorageStatsManager(context);
  }
}
