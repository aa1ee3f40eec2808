package app.usage;

import android.content.Context;

import b3.f_2;
import p3.a_2;

/**
 * Provider-style factory that builds a new API 29 manager from the injected context on every get
 * call.
 */
public final class Api29UsageStatsManagerFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public Api29UsageStatsManagerFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api29UsageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static Api29UsageStatsManagerFactory of(a_2<Context> contextProvider) {
    return new Api29UsageStatsManagerFactory(contextProvider);
  }

  public static Api29UsageStatsManagerFactory create(a_2<Context> contextProvider) {
    return of(contextProvider);
  }

  public static Api29UsageStatsManager newInstance(Context context) {
    return new Api29UsageStatsManager(context);
  }
}
