package app.storage4;

import android.content.Context;

import b3.f_2;
import p3.a_2;

/**
 * Generated provider returning a new PermissionAwareCacheClearer on every get.
 */
public final class PermissionAwareCacheClearerFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public PermissionAwareCacheClearerFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionAwareCacheClearer get() {
    // A fresh context from the provider is used for each new instance.
    return newInstance(contextProvider.get());
  }

  public static PermissionAwareCacheClearerFactory create(a_2<Context> contextProvider) {
    return new PermissionAwareCacheClearerFactory(contextProvider);
  }

  public static PermissionAwareCacheClearer newInstance(Context context) {
    return new PermissionAwareCacheClearer(context);
  }
}
