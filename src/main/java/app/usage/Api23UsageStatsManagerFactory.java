/*
 * Factory for Api23UsageStatsManager. Each get call reads the current Context from the injected
 * provider and builds a new manager through newInstance, which callers can also use directly; of
 * only wraps a provider.
 */
package app.usage;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class Api23UsageStatsManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public Api23UsageStatsManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api23UsageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static Api23UsageStatsManagerFactory of(Provider<Context> contextProvider) {
    return new Api23UsageStatsManagerFactory(contextProvider);
  }

  public static Api23UsageStatsManager newInstance(Context context) {
    return new Api23UsageStatsManager(context);
  }
}
