/*
 * Dagger factory for PackageCacheClearer. Each get call reads a Context from the injected Provider
 * and builds a new instance through newInstance, which also exposes the package-private
 * constructor to other packages.
 */
package app.storage4;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PackageCacheClearerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public PackageCacheClearerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageCacheClearer get() {
    return newInstance(contextProvider.get());
  }

  public static PackageCacheClearerFactory create(Provider<Context> contextProvider) {
    return new PackageCacheClearerFactory(contextProvider);
  }

  public static PackageCacheClearer newInstance(Context context) {
    return new PackageCacheClearer(context);
  }
}
