package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import javax.inject.Provider;

/**
 * Builds a SetWallpaperCommandProcessor, whose only dependency is a Context.
 */
public final class SetWallpaperCommandProcessorFactory implements f_2 {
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

  /**
   * Each call creates a new processor using the Context from the provider.
   */
  @Override
  public SetWallpaperCommandProcessor get() {
    return newInstance(contextProvider.get());
  }
}
