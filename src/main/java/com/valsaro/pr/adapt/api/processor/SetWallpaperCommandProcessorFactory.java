/*
 * Builds SetWallpaperCommandProcessor objects from a Context provider. create only keeps the
 * provider. get reads the Context on each call and constructs a new processor through newInstance,
 * which callers holding a Context may also use directly.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetWallpaperCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  public SetWallpaperCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SetWallpaperCommandProcessorFactory create(Provider<Context> contextProvider) {
    return new SetWallpaperCommandProcessorFactory(contextProvider);
  }

  public static SetWallpaperCommandProcessor newInstance(Context context) {
    return new SetWallpaperCommandProcessor(context);
  }

  @Override
  public SetWallpaperCommandProcessor get() {
    return newInstance(contextProvider.get());
  }
}
