package app.usage;

import android.content.Context;

import b3.f_2;
import p3.a_2;

/**
 * Provider-style factory that builds a new manager from the injected context on every get call.
 */
public final class PreOStorageStatsManagerFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public PreOStorageStatsManagerFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreOStorageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static PreOStorageStatsManagerFactory of(a_2<Context> contextProvider) {
    return new PreOStorageStatsManagerFactory(contextProvider);
  }

  public static PreOStorageStatsManager newInstance(Context context) {
    return new PreOStorageStatsManager(context);
  }
}
