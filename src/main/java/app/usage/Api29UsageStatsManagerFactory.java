/*
 * Factory for Api29UsageStatsManager. get builds a new manager from the provider's current
 * Context, of and create both just wrap a provider, and newInstance builds directly from a given
 * Context.
 */
package app.usage;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class Api29UsageStatsManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public Api29UsageStatsManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api29UsageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static Api29UsageStatsManagerFactory of(Provider<Context> contextProvider) {
    return new Api29UsageStatsManagerFactory(contextProvider);
  }

  public static Api29UsageStatsManagerFactory create(Provider<Context> contextProvider) {
    return of(contextProvider);
  }

  public static Api29UsageStatsManager newInstance(Context context) {
    return new Api29UsageStatsManager(context);
  }
}
