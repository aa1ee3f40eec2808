package app.storage4;

import android.content.Context;

import b3.f_2;
import p3.a_2;

/**
 * Generated provider returning a new PackageCacheClearer on every get.
 */
public final class PackageCacheClearerFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public PackageCacheClearerFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageCacheClearer get() {
    // The context is fetched from the provider each time an instance is built.
    return newInstance(contextProvider.get());
  }

  public static PackageCacheClearerFactory create(a_2<Context> contextProvider) {
    return new PackageCacheClearerFactory(contextProvider);
  }

  public static PackageCacheClearer newInstance(Context context) {
    return new PackageCacheClearer(context);
  }
}
