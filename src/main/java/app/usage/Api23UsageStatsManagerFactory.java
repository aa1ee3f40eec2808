package app.usage;

import android.content.Context;

import b3.f_2;
import p3.a_2;

/**
 * Provider-style factory that builds a new API 23 manager from the injected context on every get
 * call.
 */
public final class Api23UsageStatsManagerFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public Api23UsageStatsManagerFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api23UsageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static Api23UsageStatsManagerFactory of(a_2<Context> contextProvider) {
    return new Api23UsageStatsManagerFactory(contextProvider);
  }

  public static Api23UsageStatsManager newInstance(Context context) {
    return new Api23UsageStatsManager(context);
  }
}
