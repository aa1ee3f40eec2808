/*
 * Factory for PreOStorageStatsManager. Each get call takes the provider's current Context and
 * builds a new instance through newInstance, which callers can also use directly; of only wraps a
 * provider.
 */
package app.usage;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PreOStorageStatsManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public PreOStorageStatsManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreOStorageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static PreOStorageStatsManagerFactory of(Provider<Context> contextProvider) {
    return new PreOStorageStatsManagerFactory(contextProvider);
  }

  public static PreOStorageStatsManager newInstance(Context context) {
    return new PreOStorageStatsManager(context);
  }
}
