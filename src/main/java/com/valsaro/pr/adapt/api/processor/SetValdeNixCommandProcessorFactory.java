/*
 * Dagger-style factory. create stores a Context provider and a ValdeNixManager provider. Each get
 * call reads both, in that order, and passes them to newInstance, so every call yields a new
 * processor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import app.valdenix.adapters.ValdeNixManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SetValdeNixCommandProcessor from a Context and a ValdeNixManager.
 */
public final class SetValdeNixCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  /**
   * Read on every get call, after the Context provider. Whether it returns the same
   * ValdeNixManager each time depends on how the provider is bound.
   */
  private final Provider<ValdeNixManager> valdeNixProvider;

  public SetValdeNixCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<ValdeNixManager> valdeNixProvider) {
    this.contextProvider = contextProvider;
    this.valdeNixProvider = valdeNixProvider;
  }

  public static SetValdeNixCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<ValdeNixManager> valdeNixProvider) {
    return new SetValdeNixCommandProcessorFactory(contextProvider, valdeNixProvider);
  }

  public static SetValdeNixCommandProcessor newInstance(Context context,
      ValdeNixManager valdeNix) {
    return new SetValdeNixCommandProcessor(context, valdeNix);
  }

  @Override
  public SetValdeNixCommandProcessor get() {
    return newInstance(contextProvider.get(), valdeNixProvider.get());
  }
}
