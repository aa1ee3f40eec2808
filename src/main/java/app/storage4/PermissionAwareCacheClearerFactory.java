/*
 * Dagger factory for PermissionAwareCacheClearer. Each get call reads a Context from the injected
 * Provider and returns a new instance through newInstance, which also lets other packages reach
 * the package-private constructor.
 */
package app.storage4;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PermissionAwareCacheClearerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public PermissionAwareCacheClearerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionAwareCacheClearer get() {
    return newInstance(contextProvider.get());
  }

  public static PermissionAwareCacheClearerFactory create(Provider<Context> contextProvider) {
    return new PermissionAwareCacheClearerFactory(contextProvider);
  }

  public static PermissionAwareCacheClearer newInstance(Context context) {
    return new PermissionAwareCacheClearer(context);
  }
}
