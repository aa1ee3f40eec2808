package app.usage;

import android.content.Context;

import b3.f_2;
import p3.a_2;

/**
 * Provider-style factory that builds a new API 26 storage manager on every get call.
 */
public final class Api26StorageStatsManagerFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public Api26StorageStatsManagerFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api26StorageStatsManager get() {
    return newInstance(contextProvider.get());
  }

  public static Api26StorageStatsManagerFactory of(a_2<Context> contextProvider) {
    return new Api26StorageStatsManagerFactory(contextProvider);
  }

  public static Api26StorageStatsManagerFactory create(a_2<Context> contextProvider) {
    return of(contextProvider);
  }

  public static Api26StorageStatsManager newInstance(Context context) {
    return new Api26StorageStatsManager(context);
  }
}
