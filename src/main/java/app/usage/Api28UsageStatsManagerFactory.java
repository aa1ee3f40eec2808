/*
 * Factory for Api28UsageStatsManager. Each get call takes the provider's current Context and
 * builds a new manager through newInstance, which callers can also use directly; of only wraps a
 * provider.
 */
package app.usage;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class Api28UsageStatsManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public Api28UsageStatsManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api28UsageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static Api28UsageStatsManagerFactory of(Provider<Context> contextProvider) {
    return new Api28UsageStatsManagerFactory(contextProvider);
  }

  public static Api28UsageStatsManager newInstance(Context context) {
    return new Api28UsageStatsManager(context);
  }
}
