/*
 * Dagger factory for AppCacheClearer. Each get call reads a Context from the injected Provider and
 * builds a new instance through newInstance, which also gives callers outside the package a way to
 * reach the package-private constructor.
 */
package app.storage4;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppCacheClearerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public AppCacheClearerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppCacheClearer get() {
    return newInstance(contextProvider.get());
  }

  public static AppCacheClearerFactory create(Provider<Context> contextProvider) {
    return new AppCacheClearerFactory(contextProvider);
  }

  public static AppCacheClearer newInstance(Context context) {
    return new AppCacheClearer(context);
  }
}
